/*
 * Gives the app's activities a common options menu (with an exit item) for settings, search,
 * favourites, the last-read item, rating and sharing. onOptionsItemSelected maps each item to an
 * intent, and MyStartActivity lets the rating item fall back from the store app to the web page.
 * readTxt reads the last-read item number from a private file and opens the detail screen for it.
 * onCreate turns off the title bar, so subclasses must call super.onCreate before setContentView.
 */
package nornedor.TongueTwisters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Overrides the menu inflation, the item handling and onCreate of MenuNoExit, and redeclares its
 * fields, which then hide the superclass ones.
 */
public class Menu extends MenuNoExit {
	
	Intent inte;
	Bundle basket;
	int id;
	String ChaptNum;
	Resources res;
	String filechapnum = "chapternumber";
	byte[] buffer;
	FileInputStream fis1 = null;
	StringBuffer fileContent;
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {

		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cool_menu, menu);
		return true;
	}

	// Launch an Activity Intent safely
	private boolean MyStartActivity(Intent aIntent) {

		// Returns false instead of throwing when no installed activity can handle the intent.
		try {

			startActivity(aIntent);

			return true;

		} catch (ActivityNotFoundException e) {

			return false;

		}

	}

	/** Event Handling for Individual menu item selected **/
	// Identify single menu item by it's id

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Only this menu offers exit, which just finishes the current activity.
		case R.id.exit:

			finish();

			break;
		case R.id.prefrences:
			// These screens are started by action string, so the manifest must declare matching
			// intent filters or startActivity throws.
			Intent inte = new Intent("nornedor.TongueTwisters.PREFS");
			startActivity(inte);
			break;
		case R.id.prefrencescolour:
			Intent inte1 = new Intent("nornedor.TongueTwisters.PREFSCOLOUR");
			startActivity(inte1);
			break;
		case R.id.aboutGita:
			
			Intent inte2 = new Intent("nornedor.TongueTwisters.ABOUTAPP");
			startActivity(inte2);
			break;
		case R.id.search:
		

			Intent inte4 = new Intent(this, SearchActivity.class);

			startActivity(inte4);
			break;
		case R.id.gotobookmark:
			Intent inte5= new Intent(this,FavList.class);
			Bundle basket = new Bundle();
			
			inte5.putExtra("clearCache", true);
			inte5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			basket.putInt("ChapterNumber", 1);
			inte5.putExtras(basket);
			startActivity(inte5);
			break;
		case R.id.gotolastread:
			readTxt();
			break;
		case R.id.rateGame:
			Intent rate_intent = new Intent(Intent.ACTION_VIEW);
	
			// rate in app market
			rate_intent.setData(Uri
					.parse("market://details?id=nornedor.TongueTwisters"));
	
			// FIRST Try to find official android market app
			if (!MyStartActivity(rate_intent)) {
	
				// No market app, fall back to the web page
				rate_intent
						.setData(Uri
								.parse("https://play.google.com/store/apps/details?id=nornedor.TongueTwisters"));
	
				// Second attempt with the web URL; the toast appears only when neither the store
				// nor a browser can handle it.
				if (!MyStartActivity(rate_intent)) {
	
					Toast.makeText(
							Menu.this,
							"Could not open Android market, please install the market app.",
							Toast.LENGTH_SHORT).show();
	
				}
	
			}
	
			break;
	
		/*
		 * For Sharing the Link of the application
		 */
	
		case R.id.ShareApp:
	
			// The chooser lets the user pick any app that accepts plain text.
			Intent inte3 = new Intent(Intent.ACTION_SEND);
			inte3.setType("text/plain");
			
			inte3.putExtra(Intent.EXTRA_SUBJECT,
					"Tongue Twisters");
			inte3.putExtra(
					Intent.EXTRA_TEXT,
					"Hundreds of Interesting Tongue Twisters. Download Now Free!!! https://play.google.com/store/apps/details?id=nornedor.TongueTwisters");
			startActivity(Intent.createChooser(inte3, "Share via"));
			break;
		}
	
		// Returns false for every item, including the ones it handled.
		return false;
	
	}

	/**
	 * A missing file leaves fis1 null and the content empty, which then parses to 0 and shows the
	 * not-found toast.
	 */
	private void readTxt() {
		try {
			fis1 = openFileInput(filechapnum);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		fileContent = new StringBuffer("");

		buffer = new byte[1024];
		try {
			// No saved file yet leaves the stream unset
			if (fis1 != null) {
				while (fis1.read(buffer) != -1) {
					// Each read appends the whole 1024-byte buffer; a file holding 42 yields 42
					// followed by 1022 zero chars, which trim strips because it drops every char
					// up to a space.
					fileContent.append(new String(buffer));
				}
				fis1.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		ChaptNum = fileContent.toString().trim();
		try {
			// Any text that is not an integer falls back to 0, as does an empty file.
			id = Integer.parseInt(ChaptNum);
		} catch (NumberFormatException e) {
			id = 0;
		}
		// Only a positive number opens the detail screen; the category and chapter extras are
		// fixed at 1 and FromFav at 0.
		if (id > 0) {
			inte = new Intent(this, ShlokaDetail.class);

	
			basket = new Bundle();
			inte.putExtra("clearCache", true);
			inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			basket.putInt("CategoryID", 1);
			basket.putInt("FromFav", 0);
			basket.putInt("ChapterNumber", 1);
			basket.putInt("ShlokaNumber", id);
			inte.putExtras(basket);
			startActivity(inte);

		} else {
			Toast.makeText(this, "Last read Tounge Twister not found.",
					Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, which subclasses call only
		// after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

}
