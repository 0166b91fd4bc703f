/*
 * Checks the options menu that the list's settings button opens: where each item leads, the share
 * and rate intents, the last-read lookup, the font size and colour settings, and the about
 * screens. select clicks an item and resolves the started intent against the manifest, so an
 * intent naming no declared activity fails without the screen ever starting. choose sets one list
 * preference and presses the Save row.
 */
package nornedor.TongueTwisters;

import static nornedor.TongueTwisters.Screens.click;
import static nornedor.TongueTwisters.Screens.started;
import static nornedor.TongueTwisters.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** The menu item's intent and the class the manifest resolves it to, as startActivity would. */
	private static Intent select(Activity screen, int item, Class<? extends Activity> expected) {
		shadowOf(screen).clickMenuItem(item);
		// The application shadow records the started intent without launching anything, so the
		// test reads it back here.
		Intent intent = started();
		// MATCH_DEFAULT_ONLY accepts only activities that take the default category. A null result
		// fails at the next line.
		ResolveInfo target = getApplication().getPackageManager()
				.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		assertEquals(expected.getName(), target.activityInfo.name);
		return intent;
	}

	@Test
	public void optionsMenuOpensEachScreenAndMenuScreensAddExit() throws Exception {
		ActivityController<? extends Activity> list = StartApp.launch();
		click(list.get(), R.id.btnsettings);
		Menu menu = shadowOf(list.get()).getOptionsMenu();
		// The list's menu holds nine items with Exit last. The favourites menu checked below has
		// eight items and no Exit.
		assertEquals(9, menu.size());
		assertEquals("Exit", menu.getItem(8).getTitle());

		select(list.get(), R.id.prefrences, Prefs.class);
		select(list.get(), R.id.prefrencescolour, PrefsColor.class);
		select(list.get(), R.id.aboutGita, AboutApp.class);
		select(list.get(), R.id.search, SearchActivity.class);
		select(list.get(), R.id.gotobookmark, FavList.class);
		// Share app starts a chooser, so the ACTION_SEND intent is taken from the chooser's
		// EXTRA_INTENT instead of going through select.
		shadowOf(list.get()).clickMenuItem(R.id.ShareApp);
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=nornedor.TongueTwisters"));

		click(list.get(), R.id.btnmyfav);
		Activity favs = StartApp.follow(list).get();
		click(favs, R.id.btnsettings);
		assertEquals(8, shadowOf(favs).getOptionsMenu().size());
		assertNull(shadowOf(favs).getOptionsMenu().findItem(R.id.exit));

		shadowOf(list.get()).clickMenuItem(R.id.exit);
		assertTrue(list.get().isFinishing());
	}

	@Test
	public void lastReadToastsUntilANumberIsSavedThenOpensIt() throws Exception {
		Activity list = StartApp.launch().get();
		shadowOf(list).clickMenuItem(R.id.gotolastread);
		// While chapternumber still holds the 0 written on first start, the item only shows a
		// toast and starts nothing.
		assertEquals("Last read Tounge Twister not found.", ShadowToast.getTextOfLatestToast());
		assertNull(started());

		// Mode 0 is MODE_PRIVATE, which overwrites the file. Its 12 is then passed on as
		// ShlokaNumber.
		FileOutputStream saved = getApplication().openFileOutput("chapternumber", 0);
		saved.write("12".getBytes());
		saved.close();
		shadowOf(list).clickMenuItem(R.id.gotolastread);
		Intent read = started();
		assertEquals(ShlokaDetail.class.getName(), read.getComponent().getClassName());
		assertEquals(12, read.getIntExtra("ShlokaNumber", 0));
	}

	private static void handle(String uri) {
		// Registers a handler for this exact ACTION_VIEW uri only, so the package manager resolves
		// that uri and no other.
		ResolveInfo handler = new ResolveInfo();
		handler.activityInfo = new ActivityInfo();
		handler.activityInfo.packageName = "store";
		handler.activityInfo.name = "store.Main";
		shadowOf(getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), handler);
	}

	@Test
	public void rateTriesTheStoreThenTheWebPageThenToasts() throws Exception {
		Activity list = StartApp.launch().get();
		// With checkActivities on, starting an intent that nothing resolves throws. With neither
		// uri handled, the rate item ends in the toast.
		shadowOf(getApplication()).checkActivities(true);
		shadowOf(list).clickMenuItem(R.id.rateGame);
		assertEquals("Could not open Android market, please install the market app.",
				ShadowToast.getTextOfLatestToast());

		String web = "https://play.google.com/store/apps/details?id=nornedor.TongueTwisters";
		// With only the web uri handled, the web page is started. Once the market uri is handled
		// too, it is tried first and wins.
		handle(web);
		shadowOf(list).clickMenuItem(R.id.rateGame);
		assertEquals(web, started().getDataString());

		handle("market://details?id=nornedor.TongueTwisters");
		shadowOf(list).clickMenuItem(R.id.rateGame);
		assertEquals("market", started().getScheme());
	}

	private static void choose(Intent settings, Class<? extends PreferenceActivity> type, String key, String value) {
		PreferenceActivity screen = Robolectric.buildActivity(type, settings).setup().get();
		ListView list = screen.getListView();
		// The Save button is the last entry of the preference list's adapter, built here by
		// getView.
		Button save = (Button) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("Save", save.getText().toString());
		((ListPreference) screen.findPreference(key)).setValue(value);
		// Save is pressed after the value has been set directly, not through the preference's
		// dialog.
		save.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fontSizeAndColourChosenInSettingsApplyToListsAndReaders() throws Exception {
		ActivityController<? extends Activity> list = StartApp.launch();
		choose(select(list.get(), R.id.prefrences, Prefs.class), Prefs.class, "shlokafontsizelist", "30");
		choose(select(list.get(), R.id.prefrencescolour, PrefsColor.class), PrefsColor.class,
				"shlokafontcolorlist", "#800000");

		// Pausing and resuming makes the list apply the new settings. getTextSize returns a float,
		// hence the 0.01 tolerance.
		list.pause().resume();
		Button row = (Button) ((LinearLayout) list.get().findViewById(R.id.ll_smslistcontianer)).getChildAt(0);
		assertEquals(30f, row.getTextSize(), 0.01f);
		assertEquals(Color.parseColor("#800000"), row.getCurrentTextColor());
		// The reader opened from row 0 must use the same size and colour.
		TextView text = Screens.open(list, 0).findViewById(R.id.tvTranslation);
		assertEquals(30f, text.getTextSize(), 0.01f);
		assertEquals(Color.parseColor("#800000"), text.getCurrentTextColor());
	}

	@Test
	public void aboutScreensShowTheirText() throws Exception {
		Intent about = select(StartApp.launch().get(), R.id.aboutGita, AboutApp.class);
		String expected = getApplication().getString(R.string.about_text);
		// AboutApp, reached through the menu, and AboutUs, built without an intent, both show
		// about_text.
		assertEquals(expected, text(Robolectric.buildActivity(AboutApp.class, about).setup().get(), R.id.textView1));
		assertEquals(expected, text(Robolectric.buildActivity(AboutUs.class).setup().get(), R.id.textView1));
	}
}
