/*
 * Drives the search screen opened from the list's search button. Typed text is trimmed and matched
 * without regard to case, matches are listed and announced in a toast, and a tapped match opens a
 * reader that steps only through the matches. A long press on a row shares it, and rows beyond the
 * first fifty load when the scroll view reaches its end.
 */
package nornedor.TongueTwisters;

import static nornedor.TongueTwisters.Screens.click;
import static nornedor.TongueTwisters.Screens.query;
import static nornedor.TongueTwisters.Screens.rows;
import static nornedor.TongueTwisters.Screens.started;
import static nornedor.TongueTwisters.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Opens search from the list screen's search button. */
	private static ActivityController<? extends Activity> searchScreen() throws Exception {
		ActivityController<? extends Activity> list = StartApp.launch();
		click(list.get(), R.id.btnsearch);
		return StartApp.follow(list);
	}

	private static void search(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.etQuery)).setText(text);
		click(screen, R.id.ibSearchBtn);
	}

	private static int visibility(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	@Test
	public void searchListsMatchesAndAResultStepsThroughThem() throws Exception {
		ActivityController<? extends Activity> search = searchScreen();
		// Spaces are trimmed and, as the toast shows, the text is lower-cased. Two rows match.
		search(search.get(), " Leather ");
		assertEquals("Found 2 Tongue Twisters with leather", ShadowToast.getTextOfLatestToast());
		assertEquals("1. Red leather, yellow leather.", rows(search.get()).get(0));
		assertEquals("2. Lesser leather never weathered wetter weather better.", rows(search.get()).get(1));

		// Row 1 is the second match, so the reader opens at 2 of 2 with next hidden.
		Activity result = Screens.open(search, 1);
		assertEquals("2 of 2", text(result, R.id.tvHeadingtxt));
		assertEquals(View.INVISIBLE, visibility(result, R.id.btnnext));
		click(result, R.id.btnprev);
		assertEquals("1 of 2", text(result, R.id.tvHeadingtxt));
		assertEquals("Red leather, yellow leather.", text(result, R.id.tvTranslation));
		assertEquals(View.INVISIBLE, visibility(result, R.id.btnprev));
		assertEquals(View.VISIBLE, visibility(result, R.id.btnnext));

		click(result, R.id.btnmarkasread);
		// The first match is _id 10. Marking from the search reader writes to that id, not to
		// position 1.
		assertEquals("1", query("SELECT isFav FROM content WHERE _id = 10"));
		click(result, R.id.btnmarkasunread);
		assertEquals("0", query("SELECT isFav FROM content WHERE _id = 10"));
		click(result, R.id.btnnext);
		assertEquals("2 of 2", text(result, R.id.tvHeadingtxt));
		assertEquals("Lesser leather never weathered wetter weather better.", text(result, R.id.tvTranslation));

		// Resuming brings the search screen back before a new search replaces its rows.
		search.resume();
		search(search.get(), "pickled");
		Activity only = Screens.open(search, 0);
		assertEquals("1 of 1", text(only, R.id.tvHeadingtxt));
		assertEquals(View.INVISIBLE, visibility(only, R.id.btnprev));
		assertEquals(View.INVISIBLE, visibility(only, R.id.btnnext));

		// With CategoryID 1 and no search text, the screen steps through all 35 rows, opening at
		// ShlokaNumber 3.
		Intent all = new Intent(getApplication(), SearchResultDetail.class).putExtra("CategoryID", 1).putExtra("ShlokaNumber", 3);
		Activity browse = Robolectric.buildActivity(SearchResultDetail.class, all).setup().get();
		assertEquals("3 of 35", text(browse, R.id.tvHeadingtxt));
		click(browse, R.id.btnnext);
		assertEquals("4 of 35", text(browse, R.id.tvHeadingtxt));
		assertEquals("Red lorry, yellow lorry.", text(browse, R.id.tvTranslation));
	}

	@Test
	public void shortAndUnmatchedSearchesAreToldAndALongPressShares() throws Exception {
		Activity search = searchScreen().get();
		// Trimmed to one character, this falls under the two-character minimum, so no rows appear.
		search(search, " a ");
		assertEquals("Minimum 2 characters are required for search", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(search).size());

		// A search with no match shows a dialog, not a toast.
		search(search, "zzq");
		assertEquals("No records found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		search(search, "wood");
		View row = ((LinearLayout) search.findViewById(R.id.ll_smslistcontianer)).getChildAt(0);
		// A down event, then one second of main-looper time so the long-press timeout passes, then
		// an up event at time 1000 together make the long press.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		Intent share = started();
		assertEquals(ShareVia.class.getName(), share.getComponent().getClassName());
		assertEquals("1. How much wood would a woodchuck chuck if a woodchuck could chuck wood?",
				share.getStringExtra("SMSData"));
		// Only one intent is started, so the long press does not also start a reader.
		assertNull(started());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextRows() throws Exception {
		ActivityController<? extends Activity> screen = searchScreen();
		// Sixty matching rows are added after the screen opens, more than the first load of fifty.
		Screens.addRows(60, "Zebra", "0");
		Activity search = screen.get();
		search(search, "zebra");
		assertEquals(50, rows(search).size());

		// Idling lets layout run so the content has a height. Scrolling by that full height
		// reaches the end.
		shadowOf(Looper.getMainLooper()).idle();
		ScrollView scroll = search.findViewById(R.id.scrollView1);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		// What the window does on its next draw after a scroll.
		ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
		// The other ten rows load and are numbered on, so row 60 is Zebra 59. The toast's trailing
		// space is part of its text.
		assertEquals(60, rows(search).size());
		assertEquals("60. Zebra 59", rows(search).get(59));
		assertEquals("Loading more Tongue Twisters... ", ShadowToast.getTextOfLatestToast());
	}
}
