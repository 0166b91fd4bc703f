/*
 * Shows one tongue twister at a time from the SQLite table content. In CategoryID 1 it walks the
 * whole table in _id order, and in CategoryID 2 only the rows whose quote contains the search
 * text. onCreate reads the intent extras, counts the matching rows into maxshloka, and then has
 * showbookmarks run the query again into cur2 and find the row whose _id equals ShlokaNumber. Next
 * and previous move cur2, take the new _id and re-run that lookup. The favourite buttons write
 * isFav for the current _id. A banner ad and an interstitial, offered every 20 navigation taps,
 * share the screen, and cur2 and db stay open until onDestroy.
 */
package nornedor.TongueTwisters;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SearchResultDetail extends MenuNoExit implements View.OnClickListener {
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private AdView adView;

	TextView tvShlokaName,tvSanskritTxt,tvShlokaNumber,tvShlokaHead,tvHeadingtxt;
	TextView tvTranslationHeadTxt,tvPurportHeadTxt,tvPurportTxt;

	String fontcolor;
	float fontsize;
	ScrollView sv1;
	ImageButton btnprev,btnnext,btnsettings,btnbookmark,btnShare;
	ImageButton btnMarkAsRead,btnMarkAsUnRead;
	
	/**
	 * currentFact is the 1-based position of the shown row among the query results, and maxshloka
	 * is the number of those results.
	 */
	int currentChapter,noofrecords,currentFact = 1;
	Typeface font,fonttahoma;
	private InterstitialAd interstitial;
	AdRequest adRequest1;
	/**
	 * AdCounter counts next and previous taps; when it reaches ShowAdAfter it is reset to 0 and an
	 * interstitial is offered.
	 */
	int AdCounter=0;
	int ShowAdAfter=20;
	Cursor cur,cur2;
int id[],maxshloka;
String strDetail;
	SQLiteDatabase db;
	int noofbookmarks;

	TextView tvTranslationTxt;String ShlokaSanskrit[],ShlokaTranslation[];
	String ShlokaPurport[]; int ChapterNumber;int SectionNumber;
	int TotalChapters=1; String ChapterNameList[],ChapterNumberList[],ChapterName;
	int TotalShlokas,CategoryID; String ShlokaList[],ShlokaName,SearchTxt;
	/**
	 * flagPos is true only until the first showbookmarks call, so only the first lookup counts
	 * rows into currentFact.
	 */
	int ShlokaNumber; int idiv[]; boolean flagPos=true;Bundle gotBasket2;

	SharedPreferences getPrefs;/////setting textfont

	String ShareData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays on while reading.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.shlokadetail);

		sv1 = (ScrollView) findViewById(R.id.scrollView1);
		
		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);

		// Add the AdView to the view hierarchy.
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutAd);
		layout.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		
		adRequest1 = new AdRequest.Builder().build();
		
		// Prepare an intersitial ad
		loadInterstitialAd();
		
		// The extras are read without a null check, so the starting intent must supply them;
		// SearchTxt is read only for the search category.
		gotBasket2 = getIntent().getExtras();
		ChapterNumber = gotBasket2.getInt("ChapterNumber");
		TotalShlokas = gotBasket2.getInt("TotalShlokas");
		ChapterName = gotBasket2.getString("ChapterName");
		ShlokaNumber = gotBasket2.getInt("ShlokaNumber");
		SectionNumber = gotBasket2.getInt("SectionNumber");
		CategoryID = gotBasket2.getInt("CategoryID");
		
		if (CategoryID == 2)
			SearchTxt = gotBasket2.getString("SearchTxt");

		
		font=Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		fonttahoma=Typeface.createFromAsset(getAssets(), "MANGAL.TTF");

		id = new int[TotalChapters];

		tvShlokaName = (TextView) findViewById(R.id.tv1);
		tvHeadingtxt = (TextView) findViewById(R.id.tvHeadingtxt);
		tvSanskritTxt = (TextView) findViewById(R.id.tvSanskritTxt);
		tvTranslationTxt = (TextView) findViewById(R.id.tvTranslation);
		tvTranslationHeadTxt = (TextView) findViewById(R.id.tvTranslationHead);
		tvShlokaHead = (TextView) findViewById(R.id.tvShlokaHead);
		btnprev = (ImageButton) findViewById(R.id.btnprev);
		btnnext = (ImageButton) findViewById(R.id.btnnext);
		btnsettings = (ImageButton) findViewById(R.id.btnsettings);
		btnbookmark = (ImageButton) findViewById(R.id.btnbookmark);
		btnShare = (ImageButton) findViewById(R.id.btnshare);
		
		btnprev.setOnClickListener(this);
		btnnext.setOnClickListener(this);
		btnsettings.setOnClickListener(this);
		btnbookmark.setOnClickListener(this);
		btnShare.setOnClickListener(this);

		btnMarkAsRead = (ImageButton) findViewById(R.id.btnmarkasread);
		btnMarkAsUnRead = (ImageButton) findViewById(R.id.btnmarkasunread);
		btnMarkAsRead.setOnClickListener(this);
		btnMarkAsUnRead.setOnClickListener(this);

		// The order is needed: the database must be open before counting, and maxshloka is set
		// from noofrecords before the heading and button visibility use it.
		openTable();
		fetchcount();
		showbookmarks();
 
		maxshloka = noofrecords;
		setTextvalues();

		setbtnvisibility();
		
		setfontsize();
		
		
	
	}//oncreate end


	// Loads an interstitial ad to be shown later by displayInterstitial().
	private void loadInterstitialAd() {
		// A failed load leaves interstitial null, so displayInterstitial only logs until a later
		// load succeeds.
		InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
				adRequest1, new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						// The interstitial reference will be null until
						// an ad is loaded.
						interstitial = ad;
					}

					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						interstitial = null;
					}
				});
	}

	private void setfontsize() {

		//////////////// GET Font size /////////////////////////////
		getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// The size preference is stored as a string, so it is parsed here; if it is absent, 22 is
		// used.
		fontsize = Float.parseFloat(getPrefs.getString("shlokafontsizelist", "22"));
		tvSanskritTxt.setTextSize(fontsize);
		tvTranslationTxt.setTextSize(fontsize);

		fontcolor = getPrefs.getString("shlokafontcolorlist", "#003956");//003956 - blue
		tvTranslationTxt.setTextColor(Color.parseColor(fontcolor));

	}

	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else only log it.
		if (interstitial != null) {
			interstitial.show(this);
		} else

			Log.d("TAG", "The interstitial ad wasn't ready yet.");
	}

	/**
	 * The heading reads, for example, "3 of 12". The scroll position returns to the top so each
	 * new entry starts at its beginning.
	 */
	private void setTextvalues() {

		tvShlokaName.setTypeface(font);
		tvHeadingtxt.setText(currentFact + " of " + maxshloka);
		tvHeadingtxt.setTypeface(fonttahoma);
		tvShlokaHead.setTypeface(font);
		tvSanskritTxt.setTypeface(fonttahoma);
		tvTranslationTxt.setTypeface(fonttahoma);
		tvTranslationHeadTxt.setTypeface(font);

		tvShlokaHead.setVisibility(View.GONE);

		sv1.scrollTo(0, 0);
	}



	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnnext:
			// moveToNext advances to the following result, and column 0 gives its _id.
			// showbookmarks then re-queries and finds that _id again, so the fresh cur2 lands on
			// the same row.
			cur2.moveToNext();
			currentFact++;
			ShlokaNumber = Integer.parseInt(cur2.getString(0));
			// Once past the last result, currentFact is held at maxshloka; setbtnvisibility then
			// hides next on the last entry.
			if (currentFact <= maxshloka) {
				setTextvalues();
				showbookmarks();
			} else
				currentFact = maxshloka;

			setTextvalues();
			showbookmarks();
			AdCounter++;
			if (AdCounter>=ShowAdAfter)
			{	AdCounter=0;
				displayInterstitial();
			}


			setbtnvisibility();
			break;
		case R.id.btnprev:
			cur2.moveToPrevious();
			currentFact--;
			ShlokaNumber = Integer.parseInt(cur2.getString(0));
			// currentFact is not allowed below 0, and prev is hidden from position 1 down, so the
			// first entry offers no further step back.
			if (currentFact > 0) {
				setTextvalues();
				showbookmarks();
			} else
				currentFact = 0;
			AdCounter++;
			if (AdCounter>=ShowAdAfter)
			{	AdCounter=0;
				displayInterstitial();
			}
			setbtnvisibility();
			break;
		case R.id.btnsettings:
			invalidateOptionsMenu();
			openOptionsMenu();
			break;
		case R.id.btnshare:
			final Intent intent = new Intent(this, ShareVia.class);
			final Bundle gotBasket = new Bundle();
			ShareData="";
			// The shared text is a fixed lead line, the tongue twister as currently displayed, and
			// a closing line. It is passed to ShareVia under the key SMSData.
			ShareData=ShareData+"Try this tongue twister:\n\n"; 
			ShareData=ShareData+tvTranslationTxt.getText().toString()+"\n\n"; 
			ShareData=ShareData+"...More Interesting Tongue Twisters. Download Now Free!! https://play.google.com/store/apps/details?id=nornedor.TongueTwisters";
			gotBasket.putString("SMSData", ShareData);
			intent.putExtras(gotBasket);
			startActivity(intent);
			break;

		case R.id.btnmarkasread:
			MarkStoryAsRead();
			break;
		case R.id.btnmarkasunread:
			MarkStoryAsUnRead();
			break;
		default:
			break;
		}
	}

	private void setbtnvisibility() {
		// Example: with maxshloka 5, position 1 shows only next, position 5 shows only prev, and 2
		// to 4 show both. With a single result, both buttons are hidden.
		if (currentFact <= 1) {
			btnprev.setVisibility(View.INVISIBLE);
			btnnext.setVisibility(currentFact < maxshloka ? View.VISIBLE : View.INVISIBLE);
		} else if (currentFact == maxshloka) {
			btnnext.setVisibility(View.INVISIBLE);
			btnprev.setVisibility(View.VISIBLE);
		} else {
			btnprev.setVisibility(View.VISIBLE);
			btnnext.setVisibility(View.VISIBLE);
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();

		}
		// Load the next interstitial.
		loadInterstitialAd();
		setfontsize();
	}

	/** Called when the activity is paused. */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// cur2 and db are held from onCreate onward and are released only here.
		cur2.close();
		db.close();
		super.onDestroy();
	}

	///////////////////////////////////////////////// bookmarks work
	// start/////////////////////////////////
	private void openTable() {
		// This opens the existing tonguetwister.avi database in the app's database directory for
		// reading and writing, so the favourite updates can be saved.
		db = this.openOrCreateDatabase("tonguetwister.avi",SQLiteDatabase.OPEN_READWRITE, null); 
	}

	public void showMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.show();
	}

	private void fetchcount() {
		// Only CategoryID 1 or 2 assigns cur. The cursor is needed just for its row count and is
		// closed at once.
		if (CategoryID == 1)
			cur = db.rawQuery("SELECT * FROM content order by _id", null);
		else if (CategoryID == 2)
			cur = db.rawQuery("SELECT * FROM content where quote like ?;",
					new String[] { "%" + SearchTxt + "%" });

		noofrecords = cur.getCount();
		cur.close();
	}

	private void MarkStoryAsUnRead() {
		String strSQL = "";

		// Only ChapterNumber 1 or 2 builds an update, and both branches use the same statement.
		// ShlokaNumber is an int, so the concatenation yields a plain numeric _id.
		switch (ChapterNumber) {
		case 1:
			strSQL = "UPDATE content SET isFav = '0' WHERE _id="
					+ ShlokaNumber;
			break;
		case 2:
			strSQL = "UPDATE content SET isFav = '0' WHERE _id="
					+ ShlokaNumber;
			break;

		}

		db.execSQL(strSQL);
		Toast.makeText(this,
				"Removed from Favourite", Toast.LENGTH_SHORT)
				.show();

		// The two favourite buttons swap visibility, so after this only "mark" is offered.
		btnMarkAsRead.setVisibility(View.VISIBLE);
		btnMarkAsUnRead.setVisibility(View.INVISIBLE);
	}

	private void MarkStoryAsRead() {
		String strSQL = "";

		switch (ChapterNumber) {
		case 1:
			strSQL = "UPDATE content SET isFav = '1' WHERE _id="
					+ ShlokaNumber;
			break;
		case 2:
			strSQL = "UPDATE content SET isFav = '1' WHERE _id="
					+ ShlokaNumber;
			break;

		}

		db.execSQL(strSQL);
		Toast.makeText(this,
				"Marked as Favourite", Toast.LENGTH_SHORT)
				.show();
		btnMarkAsRead.setVisibility(View.INVISIBLE);
		btnMarkAsUnRead.setVisibility(View.VISIBLE);
	}

	private void showbookmarks() {
		// The previous cursor is closed before the query is run again, since each navigation call
		// replaces cur2.
		if (cur2 != null) cur2.close();
		if (CategoryID == 1)
			cur2 = db.rawQuery("SELECT * FROM content order by _id", null);
		else if (CategoryID == 2)
			cur2 = db.rawQuery("SELECT * FROM content where quote like ? order by _id",
					new String[] { "%" + SearchTxt + "%" });

		noofbookmarks = cur2.getCount();

		if (noofbookmarks == 0) {
			showMessage("Error", "No records found");
			return;
		}

		cur2.moveToFirst();

		// The loop stops on the row whose _id matches ShlokaNumber. On the first call, each row
		// passed before the match adds 1 to currentFact: if the match is the third row,
		// currentFact goes from 1 to 3.
		do {

			if (Integer.parseInt(cur2.getString(0)) == ShlokaNumber)
				break;

			if (flagPos) {
				calculateCurrentPosition();
			}

		} while (cur2.moveToNext());

		tvSanskritTxt.setText(cur2.getString(1));////Sanskrit Quote
		// Column 1 is stored in the hidden tvSanskritTxt and also shown, reformatted, in
		// tvTranslationTxt.
		tvSanskritTxt.setVisibility(View.GONE);

		ShlokaName = cur2.getString(1);

		HighlightColor();
		tvTranslationTxt.setText(Html.fromHtml(strDetail));////Simple Quote
		flagPos = false;

	}

	private void calculateCurrentPosition() {
		currentFact++;
		return;
	}

	private void HighlightColor() {
		// The replacement order matters: each "<br/>" becomes a double break, each newline becomes
		// one break, and any triple break is collapsed back to a double. For example, "a<br/>\nb"
		// becomes "a<br><br><br>b" and then "a<br><br>b".
		strDetail = cur2.getString(1);
		strDetail = strDetail.replaceAll("<br/>", "<br><br>");
		strDetail = strDetail.replaceAll("\n", "<br>");
		strDetail = strDetail.replaceAll("<br><br><br>", "<br><br>");
	}

	// //////////////////////////////////////////////// bookmarks work end
	// ///////////////////////////////////


}
