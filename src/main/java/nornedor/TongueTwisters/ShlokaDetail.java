/*
 * Shows one tongue twister at a time from the local SQLite table content, with previous and next
 * buttons, a favourite toggle, sharing and a full-screen ad every so often. onCreate reads the
 * position and category from the intent and opens the database. fetchcount then counts the rows in
 * scope to get the upper bound, and showbookmarks loads the row whose _id equals the current
 * position. ShlokaNumber is the shared position: onClick moves it, showbookmarks and the favourite
 * updates read it, and addCurrentRecordToFile saves it to a private file after each move. Category
 * 1 covers all rows, while category 2 limits counting and lookup to rows whose quote contains
 * SearchTxt.
 */
package nornedor.TongueTwisters;

import android.app.AlertDialog;
import android.content.Context;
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

import java.io.FileOutputStream;

public class ShlokaDetail extends MenuNoExit implements View.OnClickListener {
	
	/**
	 * AdCounter counts prev and next taps since the last interstitial attempt, and ShowAdAfter is
	 * the threshold. noofrecords takes the row count from fetchcount and is copied into maxshloka.
	 */
	int noofrecords,ShlokaNumber,TotalShlokas,noofbookmarks,AdCounter = 0,ShowAdAfter = 20;
	TextView tvShlokaName,tvShlokaNumber,tvSanskritTxt,tvTranslationTxt,tvShlokaHead,tvTranslationHeadTxt,tvPurportTxt,tvPurportHeadTxt,tvHeadingtxt;
	String[] ShlokaList,ChapterNumberList,ShlokaSanskrit,ShlokaTranslation,ShlokaPurport,ChapterNameList;
	ImageButton btnprev,btnnext,btnsettings,btnShare,btnbookmark,btnMarkAsRead,btnMarkAsUnRead;
	int ChapterNumber,SectionNumber,CategoryID;
	String ChapterName,ShlokaName,SearchTxt,ShareData;
	Bundle gotBasket2;
	int currentChapter,maxshloka;
	int[] id,idiv;
	Typeface font,fonttahoma;
	ScrollView sv1;
	SQLiteDatabase db;
	/**
	 * fetchcount closes cur itself. cur2 stays open after showbookmarks so HighlightColor can read
	 * its current row, and it is closed on the next showbookmarks call or in onDestroy.
	 */
	Cursor cur,cur2;
	String strDetail;
	private AdView adView;
	AdRequest adRequest1;
	private InterstitialAd interstitial;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	int TotalChapters = 1;
	String filechapnum = "chapternumber";
	String filechaptitle = "chaptertitle";
	String fileshlokanum = "shlokanum";
	String fileshlokaname = "shlokaname";
	String filecurrentPosition = "currentPosition";
	FileOutputStream outputStream;
	float fontsize;
	String fontcolor;
	SharedPreferences getPrefs;
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    setContentView(R.layout.shlokadetail);
			sv1 = (ScrollView) findViewById(R.id.scrollView1);
			
		    adView = new AdView(this);
		    adView.setAdSize(AdSize.SMART_BANNER);
		    adView.setAdUnitId(AD_UNIT_ID);
		   
		    LinearLayout layout = (LinearLayout)findViewById(R.id.layoutAd);
		    layout.addView(adView);
			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
			
			// This request object is reused by every loadInterstitialAd call, including the one
			// from onResume.
			adRequest1 = new AdRequest.Builder().build();
			loadInterstitialAd();
			
			gotBasket2 = getIntent().getExtras();
			ChapterNumber = gotBasket2.getInt("ChapterNumber");
			TotalShlokas = gotBasket2.getInt("TotalShlokas");
			ChapterName = gotBasket2.getString("ChapterName");
			ShlokaNumber = gotBasket2.getInt("ShlokaNumber");
			SectionNumber = gotBasket2.getInt("SectionNumber");
			CategoryID = gotBasket2.getInt("CategoryID");
			// SearchTxt is only read for category 2, and only the category 2 queries use it.
			if (CategoryID == 2){
				SearchTxt = gotBasket2.getString("SearchTxt");
			}

			font = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
			fonttahoma = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
			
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

			// The order matters: the database must be open before fetchcount and showbookmarks
			// query it, and maxshloka must be set before setTextvalues writes the "N of M"
			// heading.
			openTable();
			fetchcount();
			showbookmarks();
			maxshloka = noofrecords; 
			setTextvalues();
			// Button visibility is only adjusted here when starting away from the first item; at
			// position 1 the buttons keep the visibility they already have.
			if (ShlokaNumber != 1){
				setbtnvisibility();
			}

			setfontsize();
			// Saves the starting position at once, so the file reflects it even if the user never
			// navigates.
			addCurrentRecordToFile();
			
	  }
	  
	  /**
	   * The callback stores the loaded ad or null, and displayInterstitial checks for null before
	   * showing.
	   */
	  private void loadInterstitialAd(){
		  // load interstitial here
		  InterstitialAd.load(this,"ca-app-pub-0000000000000000/1111111111", adRequest1, new InterstitialAdLoadCallback() {
	            @Override
	            public void onAdLoaded(InterstitialAd ad) {
	            	interstitial = ad;
	            }
	            @Override
	            public void onAdFailedToLoad(LoadAdError loadAdError) {
	            	interstitial = null;
	            }
	        });
		 }
	  
	  /**
	   * Reads text size and colour from default shared preferences, with defaults "22" and
	   * "#003956". The size is stored as a string and parsed with Float.parseFloat, and the colour
	   * goes through Color.parseColor, which throws on a malformed value. It runs again in
	   * onResume, so changed settings apply on return.
	   */
	  private void setfontsize(){
		  getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext()); 
		  fontsize = Float.parseFloat(getPrefs.getString("shlokafontsizelist", "22"));
		  tvSanskritTxt.setTextSize(fontsize);
		  tvTranslationTxt.setTextSize(fontsize);
		  fontcolor = getPrefs.getString("shlokafontcolorlist", "#003956");
		  tvTranslationTxt.setTextColor(Color.parseColor(fontcolor));
	  }
	  
	  
    /**
     * Shows the most recently loaded interstitial, or only logs if none has loaded yet or loading
     * failed.
     */
    public void displayInterstitial() {
        if (interstitial != null) {
       	 	interstitial.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }
	/**
	 * Only sets the typefaces and the heading, e.g. "Tongue Twister 3 of 50". The twister text
	 * itself is filled by showbookmarks. Scrolling to the top makes each new item start at its
	 * beginning.
	 */
	private void setTextvalues(){

		tvShlokaName.setTypeface(font);
		tvHeadingtxt.setText("Tongue Twister " + ShlokaNumber + " of " + maxshloka);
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
		case R.id.btnmarkasread:
			MarkStoryAsRead();
			break;
		case R.id.btnmarkasunread:
			MarkStoryAsUnRead();
			break;			
		case R.id.btnprev:
			// Prev example: from 5 this shows _id 4. From 1 it drops to 0 and is held at 0 without
			// reloading the text.
			ShlokaNumber--;
			if (ShlokaNumber > 0) {
				setTextvalues();
				showbookmarks();
			}else{
				ShlokaNumber = 0;
			}
			// Both directions share one counter, so with ShowAdAfter at 20 the 20th tap in any mix
			// of prev and next calls displayInterstitial and resets the counter to 0.
			AdCounter++;
			if (AdCounter >= ShowAdAfter){
				displayInterstitial();
				AdCounter = 0;
			}
			// Visibility and saving run even when the position was clamped, so the file always
			// holds the current ShlokaNumber.
			setbtnvisibility();
			addCurrentRecordToFile();
			break;
		case R.id.btnnext:
			ShlokaNumber++;
			// Next example: with maxshloka 50, going from 50 gives 51, which is reset to 50
			// without reloading.
			if (ShlokaNumber <= maxshloka) {
				setTextvalues();
				showbookmarks();
			}else{
				ShlokaNumber = maxshloka;
			}
			AdCounter++;
			if (AdCounter >= ShowAdAfter){
				displayInterstitial();
				AdCounter = 0;
			}
			setbtnvisibility();
			addCurrentRecordToFile();
			break;
		case R.id.btnsettings:
			invalidateOptionsMenu();
			openOptionsMenu();
			break;
		case R.id.btnshare:
			// Builds the share text from a lead line, the twister as currently displayed and a
			// download line, and passes it to ShareVia under the key "SMSData".
			Intent nextScreen = new Intent(this, ShareVia.class);
			Bundle outBasket = new Bundle();
			ShareData = "";
			ShareData = ShareData + "Try this tongue twister:" + "\n\n";
			ShareData = ShareData + tvTranslationTxt.getText().toString() + "\n\n";
			ShareData = ShareData + "...More Interesting Tongue Twisters. Download Now Free!! https://play.google.com/store/apps/details?id=nornedor.TongueTwisters";
			outBasket.putString("SMSData", ShareData);
			nextScreen.putExtras(outBasket);
			startActivity(nextScreen);
			break;
		default:
			break;
		}
	}
	  
	  /**
	   * Overwrites the private file "chapternumber" with the position as decimal text, e.g. "12".
	   * Splash treats that file's existence as the sign of a previous run. Write errors are only
	   * printed.
	   */
	  private void addCurrentRecordToFile() {
		  try {
			  outputStream = openFileOutput(filechapnum, Context.MODE_PRIVATE);
			  outputStream.write(Integer.toString(ShlokaNumber).getBytes());
			  outputStream.close();
		  } catch (Exception e) {
			    e.printStackTrace();
		  }
	  }	
	 
	  /**
	   * At position 1 or below only prev is hidden. At maxshloka next is hidden and prev shown,
	   * and anywhere between both are shown. When maxshloka is 1 the first branch wins.
	   */
	  private void setbtnvisibility(){
		  if (ShlokaNumber <= 1){
			  // This branch leaves next unchanged.
			  btnprev.setVisibility(View.INVISIBLE);
		  }else if(ShlokaNumber == maxshloka){
			  btnnext.setVisibility(View.INVISIBLE);
			  btnprev.setVisibility(View.VISIBLE);
		  }else{
			  btnprev.setVisibility(View.VISIBLE);
			  btnnext.setVisibility(View.VISIBLE);
		  }
	  }	 
	  
		/** Called when returning to the activity */
		@Override
		protected void onResume() {
			super.onResume();
			if (adView != null) {
				adView.resume();
			}
			// A fresh interstitial is requested on every resume, and font settings are reapplied.
			loadInterstitialAd();
			setfontsize();
		}

		@Override
		public void onPause() {
			if (adView != null) {
				adView.pause();
			}
			super.onPause();
		}

		@Override
		public void onDestroy() {
			if (adView != null) {
				adView.destroy();
			}
			// cur2 was opened by showbookmarks during onCreate, so it is closed here together with
			// the database.
			cur2.close();
			db.close();
			super.onDestroy();
		}	  

		private void openTable() {
			// The same database file name is used by Splash and UpdateDB.
			db = openOrCreateDatabase("tonguetwister.avi", Context.MODE_PRIVATE, null);
		}
		
		public void showMessage(String title,String message) {
			    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setCancelable(true);
			    builder.setTitle(title);
			    builder.setMessage(message);
			    builder.show();
		} 
		
		private void fetchcount(){
			// Counts the rows that navigation can reach. Category 2 binds the search text as a
			// parameter wrapped in % wildcards, so "dog" matches any quote containing "dog".
			switch (CategoryID) {
			case 1:
				cur = db.rawQuery("SELECT * FROM content order by _id", null);
				break;
			case 2:
				//Search
				cur = db.rawQuery("SELECT * FROM content where quote like ?;", new String[] {"%" + SearchTxt + "%"});
			}
			// This count becomes maxshloka, the upper bound for next.
			noofrecords = cur.getCount();
			cur.close();
		}
		
		/**
		 * Clears the favourite flag of the row whose _id is the current position, then swaps the
		 * two buttons so only "mark" is visible. Both chapter cases issue the same statement.
		 */
		private void MarkStoryAsUnRead() {
			String strSQL = "";
			switch (ChapterNumber) {
			case 1:
				strSQL = "UPDATE content SET isFav = '0' WHERE _id=" + ShlokaNumber;
				break;
			case 2:
				strSQL = "UPDATE content SET isFav = '0' WHERE _id=" + ShlokaNumber;
				break;
			}
			db.execSQL(strSQL);
			Toast.makeText(ShlokaDetail.this, "Removed from Favourite", Toast.LENGTH_SHORT).show();
			btnMarkAsRead.setVisibility(View.VISIBLE);
			btnMarkAsUnRead.setVisibility(View.INVISIBLE);
		}
		
		/**
		 * Sets the favourite flag to '1' for the current row and shows only the "unmark" button,
		 * which mirrors what showbookmarks does for a row already flagged.
		 */
		private void MarkStoryAsRead() {
			String strSQL = "";
			switch (ChapterNumber) {
			case 1:
				strSQL = "UPDATE content SET isFav = '1' WHERE _id=" + ShlokaNumber;
				break;
			case 2:
				strSQL = "UPDATE content SET isFav = '1' WHERE _id=" + ShlokaNumber;
				break;
			}
			db.execSQL(strSQL);
			Toast.makeText(ShlokaDetail.this, "Marked as Favourite", Toast.LENGTH_SHORT).show();
			btnMarkAsRead.setVisibility(View.INVISIBLE);
			btnMarkAsUnRead.setVisibility(View.VISIBLE);
		}		
		
		/**
		 * Loads the row whose _id equals ShlokaNumber. In category 2 the row must also match the
		 * search text. The favourite buttons and the displayed text are then set from that row.
		 */
		private void showbookmarks() {
			if (cur2 != null) cur2.close();
			switch (CategoryID) {
		case 1:
			cur2 = db.rawQuery("SELECT * FROM content where _id=" + ShlokaNumber + " order by _id", null);
			break;
		case 2:
			cur2 = db.rawQuery("SELECT * FROM content where _id=" + ShlokaNumber + " and quote like ? order by _id", new String[] {"%" + SearchTxt + "%"});
		}			

	    noofbookmarks = cur2.getCount();
	    
	    // With no matching row, an error dialog appears and the previous text and buttons stay as
	    // they were.
	    if (noofbookmarks == 0) {
	      showMessage("Error", "No records found");
	     return;
	    }	    

	    while (cur2.moveToNext()) {
	    	
	      // Column 2 holds the favourite flag as text ("1" means favourite) and column 1 holds the
	      // twister text. Integer.parseInt throws if the flag is not numeric.
	      int isFav = Integer.parseInt(cur2.getString(2));
	      if (isFav == 1) {
	    	  //Favourite
				btnMarkAsRead.setVisibility(View.INVISIBLE);
				btnMarkAsUnRead.setVisibility(View.VISIBLE);
	      } else {
				btnMarkAsRead.setVisibility(View.VISIBLE);
				btnMarkAsUnRead.setVisibility(View.INVISIBLE);	    
	      	}

		tvSanskritTxt.setText(cur2.getString(1));
		tvSanskritTxt.setVisibility(View.GONE);
		ShlokaName = cur2.getString(1);
		
    	// HighlightColor reads column 1 of cur2's current row, so it must be called while the
    	// cursor sits on a row.
    	HighlightColor();
		tvTranslationTxt.setText(Html.fromHtml(strDetail));
		  
		}				
		
		}		
		
		/**
		 * Turns the stored text into HTML line breaks in strDetail. For example, "a<br/>\nb"
		 * becomes "a<br><br>\nb", then "a<br><br><br>b", and finally "a<br><br>b", so a break tag
		 * followed by a newline gives one blank line, not two.
		 */
		private void HighlightColor()
		{
			strDetail = cur2.getString(1);

			strDetail = strDetail.replaceAll("<br/>", "<br><br>");
			strDetail = strDetail.replaceAll("\n", "<br>");
			strDetail = strDetail.replaceAll("<br><br><br>", "<br><br>");
			
		}
}
