/*
 * Searches the content table of a bundled SQLite database for text the user types and lists the
 * matches as buttons, up to fifty rows per page. A search click trims and lowercases the query,
 * counts the matches, loads the first page and builds one button per row. A scroll listener,
 * registered on the first search, appends the next page when the list nears its end. Tapping a
 * result opens the detail screen with the row id and search context, and a long press opens the
 * share screen with the button text. Banner and interstitial ads load alongside, and a counter
 * shared by several methods decides when the interstitial appears.
 */
package nornedor.TongueTwisters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;

public class SearchActivity extends MenuNoExit implements View.OnClickListener  {
	/**
	 * Opened in openTable by file name and closed in onDestroy; every query in this class goes
	 * through it.
	 */
	SQLiteDatabase db;
	
    // Search Text being entered
	EditText etQueryString;
	/**
	 * Trimmed, lowercased query from the last accepted search; both the count query and the page
	 * query wrap it in % wildcards.
	 */
	String strQueryString = "";
    TextView tvResult, tvMeaning; 
	String strResult = "", strYear = ""; // Variables for tvResult & tvMeaning
	ImageButton ibSearch;
	Typeface font;
	RelativeLayout rl_Meaning;	
	LinearLayout ll_smslistcontainer;
	ScrollView svListOuter;
	
	int spinnerselection = 1;
	int counter = 1;
	int firstRunFlag = 1;
	int srnum = 1;
	/**
	 * AdCounter starts at 1 and is raised by onCreate, onClick and changeValue; an interstitial is
	 * tried when it reaches ShowAdAfter.
	 */
	int AdCounter = 1, ShowAdAfter = 3;
	/**
	 * Paging window: getRecords reads searchOffset rows starting at searchStart, while searchEnd
	 * marks how far the listing has been extended, capped at numRows.
	 */
	int searchStart = 0, searchEnd = 50, searchOffset = 50, lastPostion;
	/**
	 * Set to 1 once searchEnd reaches numRows so that later scroll events load nothing;
	 * emptyResultArea clears it for a new search.
	 */
	int flagScroll = 0;
	
	// Advertisement ID and View Containers
	private AdView adView;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    
    // Interstial Advertisement
    private InterstitialAd interstitial;
    AdRequest adRequest1;
	
	Cursor cur, cur2;
	Thread timerad;
	Bundle basket;
	Intent inte;
	
	int isFav, currentVersion, noofitems;
	/**
	 * Total matches for the current query, counted in changeValue; it caps searchEnd and decides
	 * whether the loading toast appears.
	 */
	long numRows;
	
	// Font preferences variables
	SharedPreferences getPrefs;
	float fontsize;
	String fontcolor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  
		setContentView(R.layout.search_main);
		
		// Setting the font typeface
        font = Typeface.createFromAsset(getAssets(), "MANGAL.TTF"); 

        // Defining the outer scroll view before ll_smslist;
        svListOuter = (ScrollView) findViewById(R.id.scrollView1);
        ll_smslistcontainer = (LinearLayout) findViewById(R.id.ll_smslistcontianer);

        ibSearch=(ImageButton)findViewById(R.id.ibSearchBtn);
	   	ibSearch.setOnClickListener(this);
	   	etQueryString=(EditText)findViewById(R.id.etQuery);
		
	   	// The Advertisement Ad Mob 
	   	DisplayAd();
	   	createInterstitialAd();
	   	AdCounter++;
	   	
	   	// Initializing the result view and set the Devnagari font
		tvResult = (TextView) findViewById(R.id.tvResult);
		tvResult.setTypeface(font);
		
		// Initializing the avi database file from the assets
		AssetDatabaseHelper db = new AssetDatabaseHelper(getBaseContext(), "tonguetwister.avi");
		try {				
			db.importIfNotExist();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Initialize the intent and bundles
		initializeIntent();

		// Opening the database
		openTable();
	}
	
	/**
	 * Builds one intent and one bundle that every result click reuses; changeValue refreshes
	 * SearchTxt and TotalShlokas on each search, and each click sets ShlokaNumber.
	 */
	private void initializeIntent() {
		inte = new Intent(this, SearchResultDetail.class);
		basket = new Bundle();
		
        inte.putExtra("clearCache", true);
        
        // With CLEAR_TOP, if SearchResultDetail is already in the task, the activities above it
        // are closed instead of a second copy being stacked.
        inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
        basket.putInt("FromFav", 0);
        basket.putInt("CategoryID", 2);
        basket.putInt("ChapterNumber", 1);
        basket.putInt("TotalShlokas", noofitems);
	}
	
	// Load more results when the list is scrolled near its end
	private void chkScrollPosition() {
		// Posting runs the registration on the UI thread after the current work; this class never
		// removes the listener, so it serves later searches too.
		svListOuter.post(new Runnable() {
			@Override
			public void run() {

				svListOuter.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						int scrollY = svListOuter.getScrollY();
						int scrollheight = svListOuter.getHeight();
						
						int contentheight = ll_smslistcontainer.getHeight();
						
						// Fires when the bottom of the viewport is within 400 px of the content
						// end. For example, with content 3000, viewport 800 and scrollY 1900, 3000
						// < 3100, so the next page loads.
						if(contentheight < (scrollY + scrollheight + 400)) {
							appendResults();
						}
					}
					
				});
			}
			
		});
	}
	
	/**
	 * Moves the window one page on. For example, with numRows 120, rows 50..99 load first; then
	 * searchStart becomes 100 and searchEnd is capped at 120, LIMIT 100,50 returns 20 rows, and
	 * flagScroll is set.
	 */
	private void appendResults() {
		
		if(flagScroll == 0) {
			// The toast appears only when the matches exceed one page.
			if(numRows > searchOffset){
				Toast.makeText(getApplicationContext(), "Loading more Tongue Twisters... ", Toast.LENGTH_SHORT).show();	
			}
			
			searchStart = searchEnd;
			searchEnd += searchOffset;
			
			if(searchEnd > numRows) {
				searchEnd = (int) numRows;
			}
			
			getRecords();
			addResults();
		}
		
		if(searchEnd == numRows) {
			flagScroll = 1;
		}
	}
	
	/**
	 * Clears the list and resets the numbering and the end flag, so the next search starts its own
	 * sequence.
	 */
	private void emptyResultArea() {
		ll_smslistcontainer.removeAllViews();
		svListOuter.scrollTo(0, 0);
		
		srnum = 1;
		flagScroll = 0;
	}
	
	/**
	 * Turns each row of the current cursor into a button: column 0 is the id used as view id and
	 * ShlokaNumber, column 1 is text rendered as HTML, and column 2 is the favourite flag.
	 */
	private void addResults() {
		cur.moveToFirst();
		for(int i=0; i<cur.getCount(); i++) {
			Button btn;
				
			btn = new Button(this);
			// srnum carries on across appended pages, so numbering runs unbroken until
			// emptyResultArea resets it.
			btn.setText(Html.fromHtml(srnum + ". " + cur.getString(1).trim()));
			btn.setPadding(10, 8, 5, 8);
			btn.setId(Integer.parseInt(cur.getString(0)));
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
		        	// Each click overwrites the shared basket, and putExtras copies its current
		        	// keys into the shared intent before launch.
		        	basket.putInt("ShlokaNumber", v.getId());
		        	
					inte.putExtras(basket);
					startActivity(inte);
				}
			});
			btn.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View tvShlo) {
					
					// The shared text is the button's displayed text, number prefix included.
					String shareTxt = ((TextView) tvShlo).getText().toString();
					Intent share = new Intent(SearchActivity.this, ShareVia.class);
					Bundle basket = new Bundle();
					basket.putString("SMSData",shareTxt);
					share.putExtras(basket);
					startActivity(share);
					
					return true;
				}			
			});
			
				isFav = Integer.parseInt(cur.getString(2));
				if(isFav == 1){
					btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tickcircle, 0);
				} else {
					btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.transparent, 0);
				}
				
				cur.moveToNext();
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 2, 0, 0);
				
				btn.setSingleLine(true);
				btn.setEllipsize(TextUtils.TruncateAt.END);
				btn.setBackgroundResource(R.drawable.stylebtnchapter);
				btn.setTypeface(font);
		        btn.setGravity(Gravity.CENTER_VERTICAL);    
		        btn.setTextAppearance(this, R.style.btnChapt);    
				btn.setLayoutParams(lp);
			   	ll_smslistcontainer.addView(btn);
			   	
			   	srnum++;
		}
	}
	
	/**
	 * Runs a new search and shows the first page of results
	 * 
	 */
	private void changeValue() {
		// Each new search restarts at the first page; searchEnd is 50 even when fewer rows match,
		// and appendResults later caps it at numRows.
		searchStart = 0;
		searchEnd = 50;
		// The query is bound as a parameter, so LIKE matches its text instead of the text being
		// spliced into the SQL.
		numRows = DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM content where quote like ?;", new String[] { "%" + strQueryString + "%" });
		
		Toast.makeText(getApplicationContext(), "Found " + numRows + " Tongue Twisters with " + strQueryString, Toast.LENGTH_LONG).show();
		
		getRecords();
		basket.putString("SearchTxt", strQueryString);
    	// noofitems is the size of the first page, at most searchOffset rows, not numRows.
    	noofitems = cur.getCount();
    	basket.putInt("TotalShlokas", noofitems);

		if(numRows == 0) {
			showMessage("Error", "No records found");
		} else {
			emptyResultArea();
			addResults();
			if(AdCounter >= ShowAdAfter) {
				// The Interstitial Ad
				// onClick counts each search too, so the counter can pass ShowAdAfter; once it has
				// reached it an interstitial is shown and the counter is reset to one
			    displayInterstitial();
			    AdCounter = 1;
			} else {
				AdCounter++;
			}
			
		}
	}
	
	private void openTable()
	{
		db=openOrCreateDatabase("tonguetwister.avi", Context.MODE_PRIVATE, null);
	}
	
	private void getRecords()  {
		if (cur != null) cur.close();
		// Closes the previous cursor first; LIMIT start,count reads up to searchOffset rows from
		// searchStart in _id order.
		cur = db.rawQuery("SELECT * FROM content where quote like ? order by _id LIMIT " + searchStart + "," + searchOffset + " ;", new String[] { "%" + strQueryString + "%" });
	}
	
	/**
	 * Stores the request so that loadInterstitialAd can reuse it, including the call made from
	 * onResume.
	 */
	private void createInterstitialAd() {
      // Create the interstitial.
		adRequest1 = new AdRequest.Builder().build();
	    loadInterstitialAd();
	  }
	  
	  private void loadInterstitialAd() {
		    // Load the interstitial ad.
		  InterstitialAd.load(
	                this,
	                "ca-app-pub-0000000000000000/1111111111",
	                adRequest1,
	                new InterstitialAdLoadCallback() {
	                    @Override
	                    public void onAdLoaded(InterstitialAd ad) {
	                        // Loading is asynchronous: interstitial stays null until this callback
	                        // runs, and a failed load sets it back to null so that
	                        // displayInterstitial skips showing.
	                        interstitial = ad;
	                    }

	                    @Override
	                    public void onAdFailedToLoad(LoadAdError loadAdError) {
	                        interstitial = null;
	                    }
	                });
	  }
	  
	  public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
	       if (interstitial != null) {
	           interstitial.show(this);
	       } else {
	           Log.d("TAG", "The interstitial ad wasn't ready yet.");
	       }
	   }


	/**
	 * Advertisement Related
	 */	
	private void DisplayAd()  {
		// Create the adView
	    adView = new AdView(this);
	    // The banner is built in code and added to the layoutAd container; onPause, onResume and
	    // onDestroy pause, resume and destroy it.
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId(AD_UNIT_ID);
	    
        LinearLayout layout = (LinearLayout)findViewById(R.id.layoutAd);
        layout.addView(adView);
        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
	}
	
	public void showMessage(String title,String message)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.show();
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.ibSearchBtn) {
			strQueryString = etQueryString.getText().toString().trim().toLowerCase();
			
			// Queries shorter than two characters, empty ones included, are rejected before any
			// database access.
			if ((TextUtils.isEmpty(strQueryString)) || (strQueryString.length() < 2)) {
				Toast.makeText(getApplicationContext(), "Minimum 2 characters are required for search",
						Toast.LENGTH_SHORT).show();
			} else {
				emptyResultArea();
				showResult();				

				etQueryString.clearFocus();
				ibSearch.requestFocus();
				// changeValue also counts. For example, starting from 2 after onCreate, a first
				// search with results goes from 2 to 3 there and from 3 to 4 here, so no ad shows;
				// a search with no matches only adds here.
				AdCounter++;
				if(AdCounter == ShowAdAfter) {
					// Show an interstitial ad every ShowAdAfter searches, then the counter is reset to zero
					displayInterstitial();
					AdCounter = 0;
					
				}
			}
		}
	}
	
	private void setfontsize() {
		// Read in onResume so that changes made on the preference screens apply on return;
		// parseFloat throws if the stored size is not numeric.
		getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		fontsize = Float.parseFloat(getPrefs.getString("shlokafontsizelist", "22"));
		fontcolor = getPrefs.getString("shlokafontcolorlist", "#003956");
	}
	
	private void showResult() {
		changeValue();
		// One scroll listener serves every later search.
		if (firstRunFlag == 1) {
			chkScrollPosition();
			firstRunFlag = 0;
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    
	    if (adView != null) {
	        adView.destroy();
	    }
	    db.close();
	}
		
	@Override
	protected void onPause() {
	    super.onPause();
	    
	    if (adView != null) {
	        adView.pause();
	    }
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    if (adView != null) {
	        adView.resume();
	    }
	    
	    // A fresh interstitial is requested on each resume, and its callback replaces any ad
	    // already loaded.
	    loadInterstitialAd();
	    setfontsize();
	}
	
}
