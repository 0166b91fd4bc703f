/*
 * An activity that shows one tongue twister at a time from a local SQLite table "content", drawn
 * either from rows flagged as favourites (CategoryID 1) or from rows whose quote matches a search
 * text (CategoryID 2). onCreate reads the intent extras, opens the database, counts the matching
 * rows with fetchcount, then opens cursor cur2 in showbookmarks and walks it to the row whose _id
 * equals ShlokaNumber. cur2 stays open as the shared position for prev/next, display and favourite
 * updates until onDestroy closes it. Prev/next clicks also count toward an interstitial ad, and
 * font size and colour come from default shared preferences, reapplied on every resume.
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

/**
 * One click handler serves every button; onClick dispatches on the view id.
 */
public class isFavDetail extends MenuNoExit implements View.OnClickListener {

    TextView tvShlokaName, tvHeadingtxt, tvSanskritTxt, tvTranslationTxt, tvTranslationHeadTxt, tvPurportTxt, tvPurportHeadTxt, tvShlokaHead, tvShlokaNumber;
    ImageButton btnprev, btnnext, btnsettings, btnbookmark, btnMarkAsRead, btnMarkAsUnRead, btnShare;
    Typeface font, fonttahoma;
    int TotalChapters = 1, currentChapter, maxshloka;
    int[] id;
    int[] idiv;
    String ChapterName, ShlokaName, ShareData;
    SQLiteDatabase db;
    Cursor cur, cur2;
    int ChapterNumber, TotalShlokas, ShlokaNumber, SectionNumber, CategoryID;
    String[] ChapterNameList, ShlokaList;
    String[] ChapterNumberList;
    String[] ShlokaSanskrit, ShlokaTranslation, ShlokaPurport;
    /**
     * Both counts come from the same WHERE condition, so a fresh open gives equal values;
     * maxshloka is taken from noofrecords.
     */
    int noofrecords, noofbookmarks; //for storing number of records
    /**
     * Stays 1-based and in step with cur2's row; showbookmarks raises it once per row skipped
     * while seeking the opening row.
     */
    int currentFact = 1; //position of the current record, shown as "Tongue Twister 1 of N"
    /**
     * True only during the first seek in showbookmarks, which clears it at its end, so currentFact
     * is advanced only while the starting row is being located.
     */
    boolean flagPos = true;
    String SearchTxt;
    String strDetail;

    //ad related variables
    AdRequest adRequest1;
    /**
     * Raised on every prev or next click, even at either end; the 20th click shows the ad and
     * resets the count to 0.
     */
    int AdCounter = 0; //use as counter to display ad
    int ShowAdAfter = 20; //display Ad after every 20 clicks
    private InterstitialAd interstitial;
    private AdView adView;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    Bundle gotBasket2;

    //to get font size and color data set in settings ->
    SharedPreferences getPrefs;
    float fontsize;
    String fontcolor;
    ScrollView sv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // disables screen lock/sleep
        setContentView(R.layout.shlokadetail);

        sv1 = (ScrollView) findViewById(R.id.scrollView1);

        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layoutAd);
        layout.addView(adView);


        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        //adding Interstatial Ad.
        adRequest1 = new AdRequest.Builder().build();
        loadInterstitialAd();

        // ShlokaNumber is matched against column 0 (_id) rather than a list position, CategoryID
        // picks the query, and ChapterNumber picks the UPDATE in the favourite toggles.
        gotBasket2 = getIntent().getExtras();

        ChapterNumber = gotBasket2.getInt("ChapterNumber");
        TotalShlokas = gotBasket2.getInt("TotalShlokas");
        ChapterName = gotBasket2.getString("ChapterName");
        ShlokaNumber = gotBasket2.getInt("ShlokaNumber");
        SectionNumber = gotBasket2.getInt("SectionNumber");

        CategoryID = gotBasket2.getInt("CategoryID");

        // The search text is read only for category 2, the only case whose queries bind it.
        if (CategoryID == 2) {
            SearchTxt = gotBasket2.getString("SearchTxt");
        }

        //Defining TypeFace
        font = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
        fonttahoma = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");

        //initializing arrays
        id = new int[TotalChapters];

        //for displaying heading
        tvShlokaName = (TextView) findViewById(R.id.tv1);
        tvHeadingtxt = (TextView) findViewById(R.id.tvHeadingtxt); //for Tongue Twister 1 of N
        tvSanskritTxt = (TextView) findViewById(R.id.tvSanskritTxt); //for displaying sanskrit text
        tvTranslationTxt = (TextView) findViewById(R.id.tvTranslation);//for displaying translation text
        tvTranslationHeadTxt = (TextView) findViewById(R.id.tvTranslationHead); //for displaying translation heading
        tvShlokaHead = (TextView) findViewById(R.id.tvShlokaHead);


        //Setting Up Buttons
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


        //Setting Up Bookmark Button
        btnMarkAsRead = (ImageButton) findViewById(R.id.btnmarkasread);
        btnMarkAsUnRead = (ImageButton) findViewById(R.id.btnmarkasunread);
        btnMarkAsRead.setOnClickListener(this);
        btnMarkAsUnRead.setOnClickListener(this);

        //open database
        openTable();

        //find the number of records
        fetchcount();

        //fetch the records and show the selected one
        showbookmarks();

        maxshloka = noofrecords;
        setTextvalues();

        // When ShlokaNumber is 1 this is skipped and the prev/next buttons keep whatever
        // visibility the layout gives them.
        if (ShlokaNumber != 1)
            setbtnvisibility();

        //set Font Size for Sanskrit & Translation Text
        setfontsize();
    }

    /**
     * Loading is asynchronous: interstitial stays null until onAdLoaded runs, and a failed load
     * sets it back to null, so displayInterstitial then only logs. onResume calls this again,
     * requesting a new ad on each resume.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", adRequest1,
                new InterstitialAdLoadCallback() {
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

    private void setfontsize() { //reads the font size and font color info from the settings
        getPrefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        // The preference is stored as a string, so it is parsed here; "22" is used when nothing is
        // saved.
        fontsize = Float.parseFloat(getPrefs.getString("shlokafontsizelist", "22"));
        tvSanskritTxt.setTextSize(fontsize);
        tvTranslationTxt.setTextSize(fontsize);

        // Colour is applied to the translation view only; Color.parseColor expects a form such as
        // "#RRGGBB".
        fontcolor = getPrefs.getString("shlokafontcolorlist", "#003956");
        tvTranslationTxt.setTextColor(Color.parseColor(fontcolor));
    }

    public void displayInterstitial() {
        if (interstitial != null) {
            interstitial.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    private void setTextvalues() {
        tvShlokaName.setTypeface(font);
        tvHeadingtxt.setText("Tongue Twister " + currentFact + " of " + maxshloka);
        tvHeadingtxt.setTypeface(fonttahoma);
        tvShlokaHead.setTypeface(font);
        tvSanskritTxt.setTypeface(fonttahoma);
        tvTranslationTxt.setTypeface(fonttahoma);
        tvTranslationHeadTxt.setTypeface(font);
        tvShlokaHead.setVisibility(View.GONE);

        // Each newly shown item starts from the top of the scroll view instead of keeping the
        // previous scroll offset.
        sv1.scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnprev:

                // The counter is lowered first and then checked: at the first item it drops to 0
                // and is put back to 1 without moving cur2, so cursor and counter stay aligned.
                // ShlokaNumber is lowered in either case.
                currentFact = currentFact - 1;
                ShlokaNumber = ShlokaNumber - 1;

                if (currentFact > 0) {
                    cur2.moveToPrevious();
                    setTextvalues();
                    setDataAfterMoving();
                } else {
                    currentFact = 1;
                }
                // The ad count rises here even when the click did not move.
                AdCounter = AdCounter + 1;
                if (AdCounter >= ShowAdAfter) {
                    displayInterstitial();
                    AdCounter = 0;
                }
                setbtnvisibility();
                break;

            case R.id.btnnext:

                // Mirror of prev: at 7 of 7 currentFact goes to 8 and is set back to 7 with cur2
                // untouched.
                ShlokaNumber = ShlokaNumber + 1;
                currentFact = currentFact + 1;
                if (currentFact <= maxshloka) {
                    cur2.moveToNext();
                    setTextvalues();
                    setDataAfterMoving();
                } else {
                    currentFact = maxshloka;
                }
                AdCounter = AdCounter + 1;

                if (AdCounter >= ShowAdAfter) {
                    displayInterstitial();
                    AdCounter = 0;
                }
                setbtnvisibility();
                break;

            case R.id.btnsettings:
                // The menu is invalidated first so it is rebuilt before being opened.
                invalidateOptionsMenu();
                openOptionsMenu();
                break;

            case R.id.btnmarkasread:
                MarkStoryAsRead();
                break;

            case R.id.btnmarkasunread:
                MarkStoryAsUnRead();
                break;

            case R.id.btnshare:
                // The shared text is whatever tvTranslationTxt now shows, turned into plain text
                // by toString, and it is handed to ShareVia under the key "SMSData".
                Intent i = new Intent(this, ShareVia.class);
                Bundle sendData = new Bundle();
                ShareData = "";
                ShareData = ShareData + "Try this tongue twister:\n\n";
                ShareData = ShareData + (tvTranslationTxt.getText().toString()) + "\n\n";
                ShareData = ShareData + "...More Interesting Tongue Twisters. Download Now Free!! https://play.google.com/store/apps/details?id=nornedor.TongueTwisters";
                sendData.putString("SMSData", ShareData);
                i.putExtras(sendData);
                startActivity(i);
                break;
        }
    }

    private void setDataAfterMoving() {
        // Column 1 holds the twister text; the Sanskrit view gets it but is hidden, and the
        // visible copy is the HTML form built by HighlightColor.
        tvSanskritTxt.setText(cur2.getString(1));
        tvSanskritTxt.setVisibility(View.GONE);

        ShlokaName = cur2.getString(1);
        HighlightColor();
        tvTranslationTxt.setText(Html.fromHtml(strDetail));


        // Column 2 is the favourite flag stored as text. A favourite shows the remove button and
        // hides the add button, and any other value does the reverse.
        int isFav = Integer.parseInt(cur2.getString(2));
        if (isFav == 1) {
            btnMarkAsRead.setVisibility(View.INVISIBLE);
            btnMarkAsUnRead.setVisibility(View.VISIBLE);
        } else {
            btnMarkAsRead.setVisibility(View.VISIBLE);
            btnMarkAsUnRead.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The first item hides prev and the last hides next. With a single item the first branch would
     * still show next, so the check below hides both; e.g. maxshloka 1 leaves neither button
     * visible.
     */
    private void setbtnvisibility() {
        if (currentFact == 1) {
            btnprev.setVisibility(View.INVISIBLE);
            btnnext.setVisibility(View.VISIBLE);
        } else if (currentFact == maxshloka) {
            btnnext.setVisibility(View.INVISIBLE);
            btnprev.setVisibility(View.VISIBLE);
        } else {
            btnprev.setVisibility(View.VISIBLE);
            btnnext.setVisibility(View.VISIBLE);
        }

        if (currentFact == 1 && currentFact == maxshloka) {
            btnprev.setVisibility(View.INVISIBLE);
            btnnext.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        loadInterstitialAd();

        //make changes if font size and color is changed in settings
        setfontsize();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // cur2 is opened in onCreate and held for the whole life of the activity, so it is closed
        // here together with the database.
        cur2.close();
        db.close();
        super.onDestroy();
    }

    private void openTable() {
        db = openOrCreateDatabase("tonguetwister.avi", Context.MODE_PRIVATE, null);
    }

    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.show();
    }

    /**
     * Only the row count is needed here, so the separate cursor cur is closed straight away; cur2
     * runs the same condition again to hold the rows.
     */
    private void fetchcount() {
        switch (CategoryID) {
            case 1: {
                cur = db.rawQuery("SELECT * FROM content where isFav='1' order by _id", null);
                break;
            }
            case 2: {
                // The search text is wrapped in % for a substring match and passed as a bound
                // argument rather than joined into the SQL string.
                cur = db.rawQuery("SELECT * FROM content where quote like ?;", new String[]{"%" + SearchTxt + "%"});
                break;
            }
        }
        noofrecords = cur.getCount();
        cur.close();
    }

    /**
     * The row id comes from column 0 of cur2's current row, so cur2 must already be on a row.
     * Cases 1 and 2 build the same statement.
     */
    private void MarkStoryAsUnRead() {
        String strSQL = "";

        switch (ChapterNumber) {
            case 1: {
                strSQL = "UPDATE content SET isFav = '0' WHERE _id=" + Integer.parseInt(cur2.getString(0));
                break;
            }
            case 2: {
                strSQL = "UPDATE content SET isFav = '0' WHERE _id=" + Integer.parseInt(cur2.getString(0));
                break;
            }
        }

        db.execSQL(strSQL);
        Toast.makeText(this, "Removed from Favourite", Toast.LENGTH_SHORT).show();

        // The buttons are swapped here rather than reread from cur2, whose row values were read
        // before this UPDATE ran.
        btnMarkAsRead.setVisibility(View.VISIBLE);
        btnMarkAsUnRead.setVisibility(View.INVISIBLE);

    }

    private void MarkStoryAsRead() {
        String strSQL = "";

        switch (ChapterNumber) {
            case 1: {
                // Same pattern as MarkStoryAsUnRead, but the flag is set to '1'.
                strSQL = "UPDATE content SET isFav = '1' WHERE _id=" + Integer.parseInt(cur2.getString(0));
                break;
            }
            case 2: {
                strSQL = "UPDATE content SET isFav = '1' WHERE _id=" + Integer.parseInt(cur2.getString(0));
                break;
            }
        }

        db.execSQL(strSQL);
        Toast.makeText(this, "Marked as Favourite", Toast.LENGTH_SHORT).show();

        // Shows the remove button now that the row is a favourite.
        btnMarkAsRead.setVisibility(View.INVISIBLE);
        btnMarkAsUnRead.setVisibility(View.VISIBLE);

    }

    /**
     * The seek starts at the first row and steps forward until _id equals ShlokaNumber. For rows
     * with _id 3, 5 and 9 and ShlokaNumber 9, currentFact goes 1 to 2 to 3, and the heading reads
     * "3 of 3".
     */
    private void showbookmarks() {
        switch (CategoryID) {
            case 1: {
                cur2 = db.rawQuery("SELECT * FROM content where isFav='1' order by _id", null);
                break;
            }
            case 2: {
                // Every match comes back, as fetchcount counts them, and the walk below finds
                // ShlokaNumber among them.
                cur2 = db.rawQuery("SELECT * FROM content where quote like ? order by _id", new String[]{"%" + SearchTxt + "%"});
                break;
            }
        }
        // With no rows a dialog is shown and the method returns before reading any column, leaving
        // cur2 before its first row.
        noofbookmarks = cur2.getCount();

        if (noofbookmarks == 0) {
            showMessage("Error", "No records found");
            return;
        } else {
            cur2.moveToFirst();
            while (Integer.parseInt(cur2.getString(0)) != ShlokaNumber) {
                if (flagPos) {
                    currentFact = currentFact + 1;
                }
                // moveToNext returns false after the last row, which ends the walk when no _id
                // matches.
                if (!cur2.moveToNext()) {
                    break;
                }
            }
        }

        // Same favourite-flag rule as in setDataAfterMoving, applied to the row the seek stopped
        // on.
        int isFav = Integer.parseInt(cur2.getString(2));
        if (isFav == 1) {
            btnMarkAsRead.setVisibility(View.INVISIBLE);
            btnMarkAsUnRead.setVisibility(View.VISIBLE);
        } else {
            btnMarkAsRead.setVisibility(View.VISIBLE);
            btnMarkAsUnRead.setVisibility(View.INVISIBLE);

        }

        tvSanskritTxt.setText(cur2.getString(1));
        tvSanskritTxt.setVisibility(View.GONE);

        ShlokaName = cur2.getString(1);
        HighlightColor();
        tvTranslationTxt.setText(Html.fromHtml(strDetail));


        // Cleared so that any later call would not move currentFact again.
        flagPos = false;
    }

    /**
     * Turns the stored text into HTML for Html.fromHtml: "<br/>" becomes a double break, newlines
     * become single breaks, and triple breaks collapse to double. For "a<br/>\nb" the steps give
     * "a<br><br>\nb", then "a<br><br><br>b", then "a<br><br>b". replaceAll treats each pattern as
     * a regular expression, and none of these patterns uses special characters.
     */
    private void HighlightColor() {
        strDetail = cur2.getString(1);
        strDetail = strDetail.replaceAll("<br/>", "<br><br>");
        strDetail = strDetail.replaceAll("\n", "<br>");
        strDetail = strDetail.replaceAll("<br><br><br>", "<br><br>");
    }
}
