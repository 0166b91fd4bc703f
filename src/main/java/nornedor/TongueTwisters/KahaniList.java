/*
 * Shows a paged list of tongue twisters read from a local SQLite table, 50 rows per page, and
 * opens the detail screen for the one tapped. openTable opens the database, fetchcount re-runs the
 * query and refreshes the row count, and the two button builders read the next goTill minus
 * startfrom rows from the shared cursor c into buttons. The paging fields currentpage, startfrom
 * and goTill are moved together by gonextpage, goprevpage and gotoPage. A banner ad sits at the
 * bottom, and an interstitial is shown after every 15 next or previous taps and on each Go press.
 */
package nornedor.TongueTwisters;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Inherits the options menu and the last-read handling from Menu; the fields inte, basket and res
 * declared here hide the superclass fields of the same name.
 */
public class KahaniList extends Menu implements
		OnClickListener {
	int CategoryID,CategoryType;

	Intent inte;
	/**
	 * inte and basket are built once in initializeData and reused by every row click, which only
	 * overwrites ShlokaNumber before starting the detail screen.
	 */
	Bundle basket, gotBasket2;
	ScrollView svListOuter;
	LinearLayout ll_Kahanilistcontainer;
	ImageButton btnnext, btnprev, btnsettings,btnGo,btnsearch,btnmyfav;
	EditText etGotopage;
	Typeface font,fontheadings;
	TextView tvheading;
	private static final String AD_UNIT_ID="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static final String AD_UNIT_ID2="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	private AdView adView;
	/**
	 * Holds the last loaded interstitial; it is null until a load succeeds and is reset to null
	 * when a load fails.
	 */
	private InterstitialAd interstitial;
	/**
	 * startfrom and goTill bound a half-open range of zero-based row indices shown on the current
	 * page, and currentpage is one-based.
	 */
	int pageCount,currentpage = 1, messagesperpage = 50, goTill,
			startfrom = 0,isFav,noofbookmarks,noofrecords,TotalKahanis;
	SharedPreferences getPrefs;
	String fontcolor;
	float fontsize;
	Resources res;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kahanilist);	
		
		// The banner is created in code and placed inside the layoutAd container of the inflated
		// layout, so setContentView must run first.
		adView=new AdView(this);
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId(AD_UNIT_ID);
	    LinearLayout layout=(LinearLayout)findViewById(R.id.layoutAd);
	    layout.addView(adView);
	    AdRequest request=new AdRequest.Builder().build();
	    adView.loadAd(request);
	    
	    // adRequest1 must exist before loadInterstitialAd, which passes it to the load; onResume
	    // reuses the same request.
	    adRequest1=new AdRequest.Builder().build();
	    loadInterstitialAd();
	    
		// The launching intent must carry extras, or getInt would be called on null.
		gotBasket2 = getIntent().getExtras();
		CategoryID = gotBasket2.getInt("CategoryNumber");	
		CategoryType=gotBasket2.getInt("CategoryType");
		
		svListOuter = (ScrollView) findViewById(R.id.scrollView1);	
		etGotopage = (EditText) findViewById(R.id.etQuery);
		btnGo=(ImageButton) findViewById(R.id.ibSearchBtn);
		btnGo.setOnClickListener(this);
		// Order matters: openTable sets db for fetchcount, fetchcount sets noofrecords for the
		// page count, and setfontsize sets fontcolor and fontsize before any button is styled.
		openTable();
		fetchcount();
		setfontsize();
		initializeData();
	}
	private void loadInterstitialAd() {
		// The load is asynchronous, so interstitial stays null until onAdLoaded fires.
		InterstitialAd.load(KahaniList.this, AD_UNIT_ID2, adRequest1, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				interstitial=interstitialAd;
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				interstitial=null;
			}
		});
	}
	/**
	 * Shows the ad only if one has loaded; otherwise it just logs and the navigation still goes
	 * ahead.
	 */
	public void displayInterstitial(){
		if(interstitial!=null)
		{
			interstitial.show(KahaniList.this);
		}
		else
		{
			Log.d("TAG","The interstitial ad wasn't ready yet.");
		}
	}
	private void initializeData() {
		font = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		fontheadings = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		TotalKahanis=noofrecords;
		tvheading=(TextView)findViewById(R.id.tvHeadingtxt);
		tvheading.setTypeface(fontheadings);
		// For example, 123 rows give ceil(123 / 50.0) = 3 pages.
		pageCount=(int) Math.ceil((double)(TotalKahanis)/messagesperpage);
		
		ll_Kahanilistcontainer=(LinearLayout) findViewById(R.id.ll_smslistcontianer);
		btnprev = (ImageButton) findViewById(R.id.btnprev);
		btnsettings = (ImageButton) findViewById(R.id.btnsettings);
		btnnext = (ImageButton) findViewById(R.id.btnnext);
		btnsearch= (ImageButton) findViewById(R.id.btnsearch);
        btnmyfav = (ImageButton) findViewById(R.id.btnmyfav);
		btnprev.setOnClickListener(this);
		btnsettings.setOnClickListener(this);
		btnnext.setOnClickListener(this);	
		btnsearch.setOnClickListener(this);
		btnmyfav.setOnClickListener(this);
		inte = new Intent(KahaniList.this, ShlokaDetail.class);
		basket = new Bundle();
		inte.putExtra("clearCache", true);
		inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		basket.putInt("CategoryID", 1);
		basket.putInt("FromFav", 0);
		basket.putInt("ChapterNumber", 1);
		
		basket.putInt("TotalShlokas", noofrecords);
		// The first page covers rows 0 to 49, or fewer when the table has under 50 rows.
		startfrom = 0;
		goTill = messagesperpage;
		if (goTill > noofrecords)
			goTill = noofrecords;

		setTicks();
	}

	/**
	 * Re-queries the table so favourite flags changed elsewhere show up, then rebuilds the page
	 * starting at startfrom.
	 */
	private void setTicks() {

		fetchcount();
	
		// Parks the cursor one row before startfrom, so the first moveToNext in the loop lands on
		// startfrom; for startfrom 0 this is position -1, before the first row.
		c.moveToPosition(startfrom - 1);
		
		setButtonsonpage();

	}

	private void setButtonsonpage() {
		// Clears the previous page's buttons so that pages never stack up.
		if (ll_Kahanilistcontainer.getChildCount() > 0)
			ll_Kahanilistcontainer.removeAllViews();
		tvheading.setText(Html.fromHtml("Tongue Twisters" + "<br><small>Page  "+ currentpage + " / " + pageCount + "</small>"));
			tvheading.setTypeface(font);	
		Button btndynamic = null;
		for (int i = startfrom; i < goTill; i++) {
			btndynamic = new Button(this);
			// The cursor advances one row per button, so the loop depends on the position set just
			// before it.
			c.moveToNext();
			
				String quote = c.getString(1);
				btndynamic.setText((i + 1) + ". " + quote);	
			
			btndynamic.setGravity(Gravity.CENTER_VERTICAL);
			btndynamic.setTextAppearance(KahaniList.this, R.style.btnChapt);
			// The row's column 0 key becomes the view id, and the click handler reads it back as
			// ShlokaNumber.
			btndynamic.setId(Integer.parseInt(c.getString(0)));
			btndynamic.setTypeface(font);
			btndynamic.setSingleLine(true);
			btndynamic.setEllipsize(TextUtils.TruncateAt.END);
			btndynamic.setBackgroundResource(R.drawable.stylebtnchapter);
			// Column 2 holds the favourite flag; 1 shows a tick at the end of the button and any
			// other value shows a transparent placeholder.
			isFav = Integer.parseInt(c.getString(2));
			if (isFav == 1)
				btndynamic.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.tickcircle, 0);
			else
				btndynamic.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.transparent, 0);
			btndynamic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tapped button's id is the row key set when the button was built.
					int ShlokaNumber = v.getId();
					

					basket.putInt("ShlokaNumber", ShlokaNumber);
					inte.putExtras(basket);
					startActivity(inte);

				}
			});
			LinearLayout.LayoutParams ll = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll.setMargins(0, 2, 0, 0);
			btndynamic.setPadding(10, 8, 5, 8);
			btndynamic.setLayoutParams(ll);
			btndynamic.setTextSize(fontsize);
			btndynamic.setTextColor(Color.parseColor(fontcolor));
			ll_Kahanilistcontainer.addView(btndynamic);
		}
		svListOuter.scrollTo(0, 0);
		setbtnvisibility();
	}
	 
	/**
	 * On the last page it only clamps currentpage; otherwise it shifts the window forward by one
	 * page and rebuilds it through setTicks.
	 */
	private void gonextpage() {		// Go to Next Page
		if (currentpage >= pageCount) {	
			currentpage = pageCount;

		} else {	
			currentpage = currentpage + 1;
			// The old end becomes the new start, e.g. rows 50 to 99 become rows 100 to 149, with
			// goTill cut back to noofrecords on the final page.
			startfrom = goTill;
			goTill = goTill + messagesperpage;
			if (goTill > noofrecords)
				goTill = noofrecords;
			setTicks();
		}
	}
	private void setbtnvisibility() {
		// Handle the Next and Previous Button Visibility
				if (currentpage == 1) {
					btnprev.setVisibility(ImageButton.INVISIBLE);
					btnnext.setVisibility(ImageButton.VISIBLE);
				} else if (currentpage == pageCount) {	
					btnnext.setVisibility(ImageButton.INVISIBLE);
					btnprev.setVisibility(ImageButton.VISIBLE);
				} else {
					btnprev.setVisibility(ImageButton.VISIBLE);
					btnnext.setVisibility(ImageButton.VISIBLE);
				}

				// With a single page, the first branch has shown next, so both buttons are hidden
				// here.
				if ((currentpage == 1) && (currentpage == pageCount)) {
					btnprev.setVisibility(ImageButton.INVISIBLE);
					btnnext.setVisibility(ImageButton.INVISIBLE);
				}
	}

	private void goprevpage() {		//Go to Previous Page
		
		if (currentpage < 1) {
			currentpage = 1;
		} else {
			currentpage = currentpage - 1;
			// The old start becomes the new end, and the start moves back by one page.
			goTill = startfrom;
			startfrom = startfrom - messagesperpage;
			if (startfrom < 0)
				startfrom = 1;
			setButtonsonPrevpage();
		}
	}
	private void setButtonsonPrevpage() {
		
		if (ll_Kahanilistcontainer.getChildCount() > 0)
			ll_Kahanilistcontainer.removeAllViews();
		tvheading.setText(Html.fromHtml("Tongue Twisters" + "<br><small>Page  "+ currentpage + " / " + pageCount + "</small>"));
		tvheading.setTypeface(font);
		Button btndynamic = null;
		// The start position comes from currentpage rather than startfrom; for page 2 it is
		// 2*50-50-1 = 49, so the first moveToNext reads row 50.
		c.moveToPosition(((currentpage * messagesperpage) - messagesperpage)- 1);
		for (int i = startfrom; i < goTill; i++) {
			btndynamic = new Button(this);
			c.moveToNext();
			
				String quote = c.getString(1);
				btndynamic.setText((i + 1) + ". " + quote);	
			
			btndynamic.setGravity(Gravity.CENTER_VERTICAL);
			btndynamic.setTextAppearance(KahaniList.this, R.style.btnChapt);
			btndynamic.setId(Integer.parseInt(c.getString(0)));
			btndynamic.setTypeface(font);
			btndynamic.setSingleLine(true);
			btndynamic.setEllipsize(TextUtils.TruncateAt.END);
			btndynamic.setBackgroundResource(R.drawable.stylebtnchapter);
			isFav = Integer.parseInt(c.getString(2));
			if (isFav == 1)
				btndynamic.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.tickcircle, 0);
			else
				btndynamic.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.transparent, 0);

			btndynamic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					int ShlokaNumber = v.getId();
					basket.putInt("ShlokaNumber", ShlokaNumber);
					inte.putExtras(basket);
					startActivity(inte);

				}
			});
			LinearLayout.LayoutParams ll = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll.setMargins(0, 2, 0, 0);
			btndynamic.setPadding(10, 8, 5, 8);
			btndynamic.setLayoutParams(ll);
			btndynamic.setTextSize(fontsize);
			btndynamic.setTextColor(Color.parseColor(fontcolor));
			ll_Kahanilistcontainer.addView(btndynamic);
		}
		svListOuter.scrollTo(0, 0);
		setbtnvisibility();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnnext:
			// Next and previous share one counter, so 15 taps in any mix trigger the interstitial
			// and reset the count.
			AdCounter++;

			if (AdCounter >= ShowAdAfter) {
				displayInterstitial();
				AdCounter = 0;

			}
			setfontsize();
			gonextpage();
			break;
		case R.id.btnprev:
			AdCounter++;

			if (AdCounter >= ShowAdAfter) {
				displayInterstitial();
				AdCounter = 0;

			}
			setfontsize();
			goprevpage();
			break;
		case R.id.ibSearchBtn:
			gotoPage();
			// Go tries to show the interstitial on every press, whatever the counter holds.
			displayInterstitial();
			break;
		case R.id.btnsearch:

			Intent inte1 = new Intent(KahaniList.this, SearchActivity.class);

			startActivity(inte1);
			break;

		case R.id.btnsettings:
			// Invalidating first makes the system rebuild the menu before openOptionsMenu shows
			// it.
			invalidateOptionsMenu();
			openOptionsMenu();
			break;
		case R.id.btnmyfav:
			Intent inte2 = new Intent(this, FavList.class);
			Bundle basket = new Bundle();
			
			inte2.putExtra("clearCache", true);
			inte2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			basket.putInt("ChapterNumber", 1);
			inte2.putExtras(basket);
			startActivity(inte2);
			
			
			break;
		}
	}

	private void gotoPage() {
		String etText = etGotopage.getText().toString().trim();
		if (etText.matches("")) {
			Toast.makeText(KahaniList.this, "Please enter page number.",
					Toast.LENGTH_SHORT).show();
			etGotopage.requestFocus();
		} else {
			// At most nine digits keeps parseInt below Integer.MAX_VALUE, so it cannot throw here.
			if (etText.matches("^[0-9]{1,9}$")) {
				if ((Integer.parseInt(etText)) >= (pageCount + 1)) {
					Toast.makeText(KahaniList.this,
							"Page Number can't be greater than " + pageCount,
							Toast.LENGTH_LONG).show();
				} else if ((Integer.parseInt(etText)) < 1) {
					Toast.makeText(KahaniList.this,
							"Page Number can't be less than 1.",
							Toast.LENGTH_LONG).show();
				} else if ((Integer.parseInt(etText)) < pageCount + 1
						&& (Integer.parseInt(etText)) > 0) {
					// Sets up the state one page back and lets gonextpage step forward; entering 3
					// gives currentpage 2 and goTill 100, then gonextpage makes page 3 with rows
					// 100 to 149.
					currentpage = Integer.parseInt(etText) - 1;
					goTill = currentpage * messagesperpage;
					gonextpage();
				}

			} else {
				Toast.makeText(KahaniList.this,
						"Please enter correct page number.", Toast.LENGTH_SHORT)
						.show();
				etGotopage.requestFocus();
			}
		}

	}
	
	Cursor c;
	SQLiteDatabase db;

	/**
	 * Closes any earlier cursor before replacing it, so that repeated calls from setTicks do not
	 * leave cursors open.
	 */
	private void fetchcount() {
		// sqlite query for page content
		if (c != null) c.close();
		// Ordering by _id keeps row positions stable between re-queries, which the paging
		// arithmetic relies on.
		c = db.rawQuery("SELECT * FROM content ORDER BY _id", null);
		noofrecords = c.getCount();
	}

	private void openTable() {
		// Opens the app's private database file; it must run before fetchcount, which queries db.
		db = openOrCreateDatabase("tonguetwister.avi", SQLiteDatabase.OPEN_READWRITE, null);
		
	}
	/** Show a dialog **/
	
	public void showMessage(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(true);

		builder.setTitle(title);

		builder.setMessage(message);

		builder.show();

	}
	private void setfontsize() {
		getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		// Both values are stored as strings in the default preferences; the size falls back to 22
		// and the colour to a hex value that Color.parseColor accepts.
		fontsize = Float.parseFloat(getPrefs.getString("shlokafontsizelist", "22"));
		fontcolor = getPrefs.getString("shlokafontcolorlist", "#003956");
	}
	@Override
	public void onResume() {
		super.onResume();
		if(adView!=null){
    		adView.resume();
    	}
		loadInterstitialAd();
		setfontsize();
		// onResume also runs right after onCreate, so the current page is rebuilt with fresh
		// preferences and favourite flags each time the screen returns.
		setTicks();
	}
	@Override
	public void onPause() {
		if(adView!=null){
    		adView.pause();
    	}
		super.onPause();
	}
	@Override
	public void onDestroy() {
		if(adView!=null){
    		adView.destroy();
    	}
		// Closes the cursor before the database that produced it.
		c.close();
		db.close();
		super.onDestroy();
	}
	/**
	 * Number of next or previous taps between interstitial attempts.
	 */
	int ShowAdAfter = 15;
	int AdCounter = 0;
	AdRequest adRequest1;

}
