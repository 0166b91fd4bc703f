/*
 * Drives the browse list under Robolectric through StartApp and Screens: its numbering, favourite
 * ticks, paging by fifty, go-to-page checks and toolbar. Each test starts from a fresh launch
 * holding 35 rows, plus any rows Screens.addRows appends. Clicks are read back as started intents,
 * not as opened screens.
 */
package nornedor.TongueTwisters;

import static nornedor.TongueTwisters.Screens.click;
import static nornedor.TongueTwisters.Screens.rows;
import static nornedor.TongueTwisters.Screens.started;
import static nornedor.TongueTwisters.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/** The list screen opened afresh, as Splash opens it, over 35 + 40 rows. */
	private static KahaniList listOf75() throws Exception {
		// The rows are appended after launch, once Splash has copied and updated the database,
		// which makes 75 in all.
		Activity first = StartApp.launch().get();
		Screens.addRows(40, "Added twister", "0");
		// A new list built from Splash's intent loads all 75 rows when it is created.
		return Robolectric.buildActivity(KahaniList.class, first.getIntent()).setup().get();
	}

	@Test
	public void listShowsNumberedRowsWithFavouriteTicksAndARowOpensTheReader() throws Exception {
		ActivityController<? extends Activity> screen = StartApp.launch();
		Screens.db().execSQL("UPDATE content SET isFav = ? WHERE _id = ?", new Object[] { "1", 2 });
		// Pausing and resuming lets the list show the favourite just set on _id 2.
		KahaniList list = (KahaniList) screen.pause().resume().get();
		assertEquals("Tongue Twisters\nPage 1 / 1", text(list, R.id.tvHeadingtxt));
		List<String> rows = rows(list);
		assertEquals(35, rows.size());
		assertEquals("2. She sells seashells by the seashore.", rows.get(1));
		assertEquals("35. Six sticky skeletons.", rows.get(34));
		View window = list.getWindow().getDecorView();
		// Measuring and laying out the window at 480 by 800 gives the views real heights to check.
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		assertTrue(list.findViewById(R.id.scrollView1).getHeight() > 400);
		// 35 rows fit in one page of fifty, so both paging buttons stay hidden.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.btnprev).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.btnnext).getVisibility());

		LinearLayout buttons = list.findViewById(R.id.ll_smslistcontianer);
		// Child 1 is _id 2, the favourite. The tick is the right-hand drawable, index 2 of left,
		// top, right, bottom.
		assertEquals(R.drawable.tickcircle, tick((Button) buttons.getChildAt(1)));
		assertEquals(R.drawable.transparent, tick((Button) buttons.getChildAt(2)));

		buttons.getChildAt(2).performClick();
		Intent read = started();
		assertEquals(ShlokaDetail.class.getName(), read.getComponent().getClassName());
		// Tapping child 2 (0-based) opens the reader with the 1-based number 3.
		assertEquals(3, read.getIntExtra("ShlokaNumber", 0));
	}

	private static int tick(Button row) {
		return shadowOf(row.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	@Test
	public void nextAndPrevTurnPagesOfFifty() throws Exception {
		KahaniList list = listOf75();
		// 75 rows give two pages: 50 rows, then 25.
		assertEquals("Tongue Twisters\nPage 1 / 2", text(list, R.id.tvHeadingtxt));
		assertEquals(50, rows(list).size());

		click(list, R.id.btnnext);
		List<String> rows = rows(list);
		assertEquals("Tongue Twisters\nPage 2 / 2", text(list, R.id.tvHeadingtxt));
		assertEquals(25, rows.size());
		// Row 51 is the sixteenth added row, and added rows are numbered from 0, hence Added
		// twister 15.
		assertEquals("51. Added twister 15", rows.get(0));
		assertEquals(View.INVISIBLE, list.findViewById(R.id.btnnext).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.btnprev).getVisibility());

		click(list, R.id.btnprev);
		assertEquals("Tongue Twisters\nPage 1 / 2", text(list, R.id.tvHeadingtxt));
		assertEquals(50, rows(list).size());
		assertEquals("1. Peter Piper", rows(list).get(0).substring(0, 14));
	}

	@Test
	public void goToPageTellsWhatIsWrongAndLeavesThePage() throws Exception {
		KahaniList list = listOf75();
		EditText page = list.findViewById(R.id.etQuery);
		// Each pair is an input and the toast it must raise. 99999999999 is beyond the int range,
		// so it fails like 2a. The page must stay 1 of 2 after each one.
		String[][] cases = {
				{ "", "Please enter page number." },
				{ "   ", "Please enter page number." },
				{ "2a", "Please enter correct page number." },
				{ "3", "Page Number can't be greater than 2" },
				{ "0", "Page Number can't be less than 1." },
				{ "99999999999", "Please enter correct page number." } };
		for (String[] wrong : cases) {
			page.setText(wrong[0]);
			click(list, R.id.ibSearchBtn);
			assertEquals(wrong[1], ShadowToast.getTextOfLatestToast());
			assertEquals("Tongue Twisters\nPage 1 / 2", text(list, R.id.tvHeadingtxt));
		}
		// Surrounding spaces are trimmed, so this input reaches page two.
		page.setText(" 2 ");
		click(list, R.id.ibSearchBtn);
		assertEquals("Tongue Twisters\nPage 2 / 2", text(list, R.id.tvHeadingtxt));
		assertEquals("51. Added twister 15", rows(list).get(0));
	}

	@Test
	public void toolbarOpensSearchFavouritesAndTheOptionsMenu() throws Exception {
		KahaniList list = (KahaniList) StartApp.launch().get();
		click(list, R.id.btnsearch);
		assertEquals(SearchActivity.class.getName(), started().getComponent().getClassName());
		click(list, R.id.btnmyfav);
		assertEquals(FavList.class.getName(), started().getComponent().getClassName());
		click(list, R.id.btnsettings);
		assertNotNull(shadowOf(list).getOptionsMenu().findItem(R.id.gotolastread));
	}
}
