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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Paged list of favourite rows from the content table, 50 per page, with a banner ad and an
 * occasional interstitial.
 */
public class FavList extends MenuNoExit implements OnClickListener {

	Bundle basket,gotBasket2;
	Intent inte;
	LinearLayout ll_Kahanilistcontainer;
	Resources res;
	TextView tvheading;
	ImageButton btnsettings, btnnext, btnprev, btnsearch, btnmyfav;
	ScrollView svListOuter;
	Cursor c;

	float fontsize;
	String fontcolor;
	int CategoryID, CategoryType;
	/**
	 * currentpage counts from 1; startfrom and goTill are the half-open cursor row range
	 * [startfrom, goTill) of the page shown.
	 */
	int noofrecords, currentpage = 1, noofbookmarks, pageCount, messagesperpage = 50, startfrom = 0, goTill,isFav;
	SQLiteDatabase db;
	Typeface fontheadings, font;
	int TotalKahanis;
	SharedPreferences getPrefs;
	private AdView adView;
	private InterstitialAd interstitial;
	AdRequest adRequest1;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private static final String AD_UNIT_ID2 = "ca-app-pub-0000000000000000/1111111111";
	int AdCounter=0, ShowAdAfter=10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarklist);
		
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		LinearLayout layout = (LinearLayout)findViewById(R.id.layoutAd);
	     layout.addView(adView);
	     AdRequest adRequest = new AdRequest.Builder().build();
	     adView.loadAd(adRequest);   
	     
	     adRequest1 = new AdRequest.Builder().build();
	     loadInterstitialAd();		
		
		
		// Get the message from the intent	
		gotBasket2 = getIntent().getExtras();
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		CategoryID = gotBasket2.getInt("CategoryNumber");
		CategoryType = gotBasket2.getInt("CategoryType");
		svListOuter = (ScrollView) findViewById(R.id.scrollView1);
		openTable();
		fetchcount();
		setfontsize();
		initializeData();
		
		
	}
	
	private void loadInterstitialAd() {
		// Loading is asynchronous; interstitial stays null until onAdLoaded runs, and it is set
		// back to null on failure.
		InterstitialAd.load(FavList.this,AD_UNIT_ID2,adRequest1,new InterstitialAdLoadCallback() {
		    @Override
		    public void onAdLoaded(InterstitialAd ad) {
		        // The interstitial ad has been loaded, you can now show it.
		        interstitial = ad;
		      
		    }
		    @Override
		    public void onAdFailedToLoad(LoadAdError loadAdError) {
		        // Handle the error.
		        
		    	interstitial = null;
		    }
		});
	 
	}
	   public void displayInterstitial() {
		     
		   
		   // A tap that reaches the threshold before an ad has loaded shows nothing, but the
		   // caller still resets the counter.
		   if (interstitial != null) {
			   interstitial.show(this);
		    } else {
		     Log.d("TAG", "The interstitial ad wasn't ready yet.");
		    }
	   }
	private void initializeData() {
		font = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		fontheadings = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		TotalKahanis = noofrecords;
		tvheading = (TextView) findViewById(R.id.tvHeadingtxt);
		tvheading.setTypeface(fontheadings);
		// Rounds up so a partial last page counts: 120 favourites / 50 = 2.4, giving 3 pages; 0
		// favourites gives 0 pages.
		pageCount = (int) Math.ceil((double) TotalKahanis / messagesperpage);

		

		// Set the favourites list to the View
		ll_Kahanilistcontainer = (LinearLayout) findViewById(R.id.ll_smslistcontianer);
		// GETTING BUTTONS FROM LAYOUT PAGE

		btnprev = (ImageButton) findViewById(R.id.btnprev);
		btnsettings = (ImageButton) findViewById(R.id.btnsettings);
		btnnext = (ImageButton) findViewById(R.id.btnnext);
		btnsearch = (ImageButton) findViewById(R.id.btnsearch);
		btnmyfav = (ImageButton) findViewById(R.id.btnmyfav);

		btnprev.setOnClickListener(this);
		btnsettings.setOnClickListener(this);
		btnnext.setOnClickListener(this);
		btnsearch.setOnClickListener(this);
		btnmyfav.setOnClickListener(this);

		// DEFINING INTENT AND BUNDLE TO BE USED BELOW
		inte = new Intent(this,isFavDetail.class);
		basket = new Bundle();
		inte.putExtra("clearCache", true);
		inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		basket.putInt("CategoryID", 1);
		basket.putInt("FromFav", 1);
		basket.putInt("ChapterNumber", 1);
		basket.putInt("TotalShlokas", noofrecords);
		
		
		// The first page covers rows 0 up to 50, or fewer: with 30 favourites goTill is 30.
		currentpage = 1;
		startfrom = 0;
		goTill = messagesperpage;
		if (goTill > noofrecords)
			goTill = noofrecords;
		
		
		setTicks();

	}
	private void setTicks() {
		// Re-queries so the cursor, the row count and the ticks reflect the current isFav values
		// before drawing.
		fetchcount();
		// Parks the cursor one row before startfrom, so the loop's first moveToNext lands on row
		// startfrom; for page 1 that is position -1.
		c.moveToPosition(startfrom - 1);
		setButtonsonpage();
	}
	
	private void setButtonsonpage() {
		// This method will remove all previous views and add Button controls
		// for the records of the current page
		if (ll_Kahanilistcontainer.getChildCount() > 0) {
			ll_Kahanilistcontainer.removeAllViews();
		}

		tvheading.setText(Html.fromHtml("My Favourite List" + "<br>" + "<small>" + "Page " + " " + currentpage + " " + "/" + " " + pageCount + "</small>"));
		tvheading.setTypeface(font);

		for (int i = startfrom; i < goTill; i++) {

			final Button button = new Button(this);
			c.moveToNext();
			button.setText((i + 1) + ". " + c.getString(1));
			button.setGravity(Gravity.CENTER_VERTICAL);
			button.setTextAppearance(this, R.style.btnChapt);
			// Column 0 must be numeric; it becomes the button id and is sent as ShlokaNumber when
			// the button is clicked.
			button.setId(Integer.parseInt(c.getString(0)));
			button.setTypeface(font);
			button.setSingleLine(true);
			button.setEllipsize(TextUtils.TruncateAt.END);
			button.setBackgroundResource(R.drawable.stylebtnchapter);
			

			// Column 2 is parsed as the favourite flag: 1 shows the tick icon, any other value a
			// transparent drawable.
			isFav = Integer.parseInt(c.getString(2));
			if (isFav == 1) {
				
				button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tickcircle, 0);
			} else {
				button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.transparent, 0);
			}
			
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = v.getId();
					basket.putInt("ShlokaNumber", id);

					inte.putExtras(basket);
					startActivity(inte);
				}
			});
			// Below code defines buttons Height and Width on the Layout.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			params.setMargins(0, 2, 0, 0);
			button.setPadding(10, 8, 5, 8);
			button.setLayoutParams(params);
			button.setTextSize(fontsize);
			button.setTextColor(Color.parseColor(fontcolor));
			ll_Kahanilistcontainer.addView(button);
		}

		// Start scroll position from Top
		svListOuter.scrollTo(0, 0);

		// Call Method setbtnvisibility() to control visibility of previous and
		// next buttons.
		setbtnvisibility();
	}
	private void gonextpage() {
		// This method will call setButton() method till next page is greater
		// than the last page if last page is reached then not to list buttons
		// for next page.
		if (currentpage >= pageCount) {

			currentpage = pageCount;
		} else {
			currentpage = currentpage + 1;
			// Each next page starts where the previous one ended: with 120 rows, page 2 covers 50
			// to 100 and page 3 covers 100 to 120.
			startfrom = goTill;
			goTill = startfrom + messagesperpage;
			if (goTill > noofrecords) {
				goTill = noofrecords;
			}
			setTicks();
		}

	}
	
	private void setbtnvisibility() {
		// This method will disable next or previous button according to the
		// need for a page. When first page is reached next button should be
		// enabled and previous button should be disabled vice versa.

		if (currentpage == 1) {
			// A hidden button still takes up its space.
			btnprev.setVisibility(View.INVISIBLE);
			btnnext.setVisibility(View.VISIBLE);
		} else if (currentpage == pageCount) {
			btnnext.setVisibility(View.INVISIBLE);
			btnprev.setVisibility(View.VISIBLE);
		} else {
			btnprev.setVisibility(View.VISIBLE);
			btnnext.setVisibility(View.VISIBLE);
		}

		// When everything fits on one page, or there are no favourites, this overrides the
		// branches above and hides both buttons.
		if (currentpage == 1 && currentpage >= pageCount) {
			btnprev.setVisibility(View.INVISIBLE);
			btnnext.setVisibility(View.INVISIBLE);
		}

	}
	
	
	private void goprevpage() {
		// This method will call setButton() method till previous page is less
		// than the first page if 1st page is reached then not to list buttons
		// for previous page.
		if (currentpage < 1) {

			currentpage = 1;
		} else {
			currentpage = currentpage - 1;
			// Steps back one page: going from page 3 (100 to 120), goTill becomes 100 and
			// startfrom becomes 50.
			goTill = startfrom;
			startfrom = goTill - messagesperpage;
			if (startfrom < 0) {
				startfrom = 0;
			}

			setButtonsonPrevpage();
		}

	}
	private void setButtonsonPrevpage() {
		// This method will remove all previous views and add Button controls
		// for the records of the current page
		if (ll_Kahanilistcontainer.getChildCount() > 0) {
			ll_Kahanilistcontainer.removeAllViews();
		}

		tvheading.setText(Html.fromHtml("My Favourite List" + "<br>" + "<small>" + "Page " + " " + currentpage + " " + "/" + " " + pageCount + "</small>"));
		tvheading.setTypeface(font);
		// Cursor start comes from the page number, not startfrom: page 2 gives 50, and the cursor
		// is parked at 49. The cursor is not re-queried here.
		int fromw = (currentpage * messagesperpage) - messagesperpage;
		c.moveToPosition(fromw - 1);
		for (int i = startfrom; i < goTill; i++) {

			final Button button = new Button(this);
			c.moveToNext();
			button.setText((i + 1) + ". " + c.getString(1));
			button.setGravity(Gravity.CENTER_VERTICAL);
			button.setTextAppearance(this, R.style.btnChapt);
			button.setId(Integer.parseInt(c.getString(0)));
			button.setTypeface(font);
			button.setSingleLine(true);
			button.setEllipsize(TextUtils.TruncateAt.END);
			button.setBackgroundResource(R.drawable.stylebtnchapter);
			

			isFav = Integer.parseInt(c.getString(2));
			if (isFav == 1) {
			
				button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tickcircle, 0);
			} else {
				button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.transparent, 0);
			}
			
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = v.getId();
					basket.putInt("ShlokaNumber", id);

					inte.putExtras(basket);
					startActivity(inte);
					
				}
			});
			// Below code defines buttons Height and Width on the Layout.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			params.setMargins(0, 2, 0, 0);
			button.setPadding(10, 8, 5, 8);
			button.setLayoutParams(params);
			button.setTextSize(fontsize);
			button.setTextColor(Color.parseColor(fontcolor));
			ll_Kahanilistcontainer.addView(button);
		}

		// Start scroll position from Top
		svListOuter.scrollTo(0, 0);

		// Call Method setbtnvisibility() to control visibility of previous and
		// next buttons.
		setbtnvisibility();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnprev:
			// Prev and next taps share one counter; every tenth tap tries the interstitial, then
			// the count starts over.
			AdCounter++;
			if (AdCounter >= ShowAdAfter) {
		    	   
			    displayInterstitial();
			    AdCounter=0;
		       }
			setfontsize();
			goprevpage();
			break;
		case R.id.btnnext:
			AdCounter++;
			if (AdCounter>=ShowAdAfter) {
		    	   
		    	   displayInterstitial();
		    	   AdCounter=0;
		       }
			
			setfontsize();
			gonextpage();
			break;
		case R.id.btnsettings:
			// Rebuilds the menu before opening it, so onPrepareOptionsMenu runs again.
			invalidateOptionsMenu();
			openOptionsMenu();
			break;
		
		case R.id.btnmyfav:
			Intent intent = new Intent(this, FavList.class);
			Bundle basket = new Bundle();
			intent.putExtra("clearCache", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			basket.putInt("ChapterNumber",1);
			intent.putExtras(basket);
			startActivity(intent);
			break;

		case R.id.btnsearch:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		}

	}
	
	  private void fetchcount() {
			// This method will fetch the favourite records, and later their count
			// will be used to split them and show a fixed number of records per
			// page as decided in messagesperpage variable.
		  if (c != null) c.close();
		  c = db.rawQuery("SELECT * FROM content where isFav='1' ORDER BY _id ",
					null);
			noofrecords = c.getCount();

		}
	private void openTable() {
		// This method will open the database and populate in a global object so
		// that it can be used across methods
		db=this.openOrCreateDatabase("tonguetwister.avi",MODE_PRIVATE,null);
	}
	public void showMessage(String title,String message)
	{
	AlertDialog.Builder builder=new AlertDialog.Builder(this);
	builder.setCancelable(true);
	builder.setTitle(title);
	builder.setMessage(message);
	builder.show();
	}
	
	private void setfontsize() {
		getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Get the preferences set in xml/prefs.xml and xml/prefscolor.xml
		String gsize = getPrefs.getString("shlokafontsizelist", "22");
		fontsize = Float.parseFloat(gsize);
		
		fontcolor = getPrefs.getString("shlokafontcolorlist", "#003956");
		
		
	}
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
	       adView.resume();
	    }
		// Re-queries and rebuilds the list on every resume, so it picks up favourites changed
		// elsewhere and the current font preferences.
		loadInterstitialAd();
		fetchcount();
		setfontsize();
		initializeData();
		// With no favourites, the heading is replaced and a dialog explains how to add one.
		if(noofrecords==0)
		{ tvheading.setText(Html.fromHtml("Tongue Twisters" + "<br>" + "<small>" + "Favourite List Empty" + "</small>"));
		showMessage("Favourite List Empty","Press \"Star\" icon at the bottom of Tongue Twister to add it in favourite list. ");}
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
		c.close();
		db.close();
	       super.onDestroy();
	}
	
}
