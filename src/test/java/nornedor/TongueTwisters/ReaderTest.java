/*
 * Exercises the readers that a list row opens: stepping with next and prev, saving the last-read
 * number, marking favourites, sharing, and the favourites list with its paging. Screens.open taps
 * a row and follows the intent it raised, so each reader gets the extras a real tap gives. isFav
 * is read back through Screens.query as the string 0 or 1.
 */
package nornedor.TongueTwisters;

import static nornedor.TongueTwisters.Screens.click;
import static nornedor.TongueTwisters.Screens.open;
import static nornedor.TongueTwisters.Screens.query;
import static nornedor.TongueTwisters.Screens.rows;
import static nornedor.TongueTwisters.Screens.started;
import static nornedor.TongueTwisters.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/**
	 * Both buttons are checked, so a screen showing both or neither is not taken as a favourite.
	 */
	private static boolean favourite(Activity reader) {
		return reader.findViewById(R.id.btnmarkasunread).getVisibility() == View.VISIBLE
				&& reader.findViewById(R.id.btnmarkasread).getVisibility() == View.INVISIBLE;
	}

	@Test
	public void readerStepsByIdSavesTheLastReadAndMarksFavourites() throws Exception {
		// Row index 2 opens twister 3 of the 35.
		Activity reader = open(StartApp.launch(), 2);
		assertEquals("Tongue Twister 3 of 35", text(reader, R.id.tvHeadingtxt));
		assertEquals("How much wood would a woodchuck chuck if a woodchuck could chuck wood?",
				text(reader, R.id.tvTranslation));

		click(reader, R.id.btnnext);
		assertEquals("Tongue Twister 4 of 35", text(reader, R.id.tvHeadingtxt));
		assertEquals("Red lorry, yellow lorry.", text(reader, R.id.tvTranslation));
		// Stepping forward writes the new number, 4, to the chapternumber file.
		assertEquals("4", Screens.file("chapternumber"));
		click(reader, R.id.btnprev);
		assertEquals("Tongue Twister 3 of 35", text(reader, R.id.tvHeadingtxt));

		click(reader, R.id.btnmarkasread);
		assertEquals("Marked as Favourite", ShadowToast.getTextOfLatestToast());
		// Marking sets isFav on the row whose _id equals the twister number.
		assertEquals("1", query("SELECT isFav FROM content WHERE _id = 3"));
		assertTrue(favourite(reader));
		click(reader, R.id.btnmarkasunread);
		assertEquals("Removed from Favourite", ShadowToast.getTextOfLatestToast());
		assertEquals("0", query("SELECT isFav FROM content WHERE _id = 3"));
	}

	@Test
	public void shareHandsTheReadersTextToTheSystemChooser() throws Exception {
		ActivityController<? extends Activity> reader = StartApp.launch();
		Activity detail = open(reader, 1);
		click(detail, R.id.btnshare);
		Intent share = started();
		assertEquals(ShareVia.class.getName(), share.getComponent().getClassName());
		String sent = share.getStringExtra("SMSData");
		// Only the heading and the twister followed by a blank line are checked. The rest of the
		// text is not.
		assertTrue(sent.startsWith("Try this tongue twister:\n\nShe sells seashells by the seashore.\n\n"));

		// ShareVia is built from the exact intent the reader started. Its chooser must carry the
		// same text in the wrapped ACTION_SEND intent.
		ActivityController<ShareVia> via = Robolectric.buildActivity(ShareVia.class, share).setup();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(sent, send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(via.get().isFinishing());
	}

	@Test
	public void favouritesMarkedInTheReaderAreListedAndSteppedThrough() throws Exception {
		ActivityController<? extends Activity> list = StartApp.launch();
		// Twisters 2 and 5 are marked: the reader opens at 2, and three steps forward reach 5.
		Activity reader = open(list, 1);
		click(reader, R.id.btnmarkasread);
		for (int i = 0; i < 3; i++) {
			click(reader, R.id.btnnext);
		}
		click(reader, R.id.btnmarkasread);

		click(list.get(), R.id.btnmyfav);
		ActivityController<? extends Activity> favs = StartApp.follow(list);
		assertEquals("My Favourite List\nPage 1 / 1", text(favs.get(), R.id.tvHeadingtxt));
		assertEquals(2, rows(favs.get()).size());
		// The favourites list numbers its own rows, so twister 5 shows as row 2.
		assertEquals("2. Unique New York, unique New York, you know you need unique New York.", rows(favs.get()).get(1));

		Activity detail = open(favs, 1);
		// Inside favourites the reader counts only favourites, so the second reads 2 of 2 and prev
		// is hidden on the first.
		assertEquals("Tongue Twister 2 of 2", text(detail, R.id.tvHeadingtxt));
		assertTrue(favourite(detail));
		click(detail, R.id.btnprev);
		assertEquals("Tongue Twister 1 of 2", text(detail, R.id.tvHeadingtxt));
		assertEquals("She sells seashells by the seashore.", text(detail, R.id.tvTranslation));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnprev).getVisibility());
		click(detail, R.id.btnmarkasunread);
		// The write lands on _id 2, so the reader maps its position back to the row's real id.
		assertEquals("0", query("SELECT isFav FROM content WHERE _id = 2"));
		click(detail, R.id.btnmarkasread);
		assertEquals("1", query("SELECT isFav FROM content WHERE _id = 2"));

		// With CategoryID 2 and a search text, the screen counts only rows matching leather.
		// ShlokaNumber 10 is the _id of the first match, so it opens as 1 of 2.
		Intent search = new Intent(getApplication(), isFavDetail.class).putExtra("CategoryID", 2)
				.putExtra("SearchTxt", "leather").putExtra("ShlokaNumber", 10);
		Activity matches = Robolectric.buildActivity(isFavDetail.class, search).setup().get();
		assertEquals("Tongue Twister 1 of 2", text(matches, R.id.tvHeadingtxt));
		click(matches, R.id.btnnext);
		assertEquals("Tongue Twister 2 of 2", text(matches, R.id.tvHeadingtxt));
		assertEquals("Lesser leather never weathered wetter weather better.", text(matches, R.id.tvTranslation));
	}

	@Test
	public void emptyFavouritesShowTheirDialog() throws Exception {
		ActivityController<? extends Activity> list = StartApp.launch();
		click(list.get(), R.id.btnmyfav);
		Activity favs = StartApp.follow(list).get();
		// With no favourites the heading says so, no rows are drawn, and a dialog with that title
		// is shown.
		assertEquals("Tongue Twisters\nFavourite List Empty", text(favs, R.id.tvHeadingtxt));
		assertEquals(0, rows(favs).size());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Favourite List Empty", dialog.getTitle());
	}

	@Test
	public void favouritesPageByFiftyAndComeBackConsistent() throws Exception {
		ActivityController<? extends Activity> list = StartApp.launch();
		// Sixty added favourites make pages of 50 and 10. Row 51 is the added row numbered 50.
		Screens.addRows(60, "Favourite twister", "1");
		click(list.get(), R.id.btnmyfav);
		ActivityController<? extends Activity> favs = StartApp.follow(list);
		assertEquals(50, rows(favs.get()).size());
		click(favs.get(), R.id.btnnext);
		assertEquals("My Favourite List\nPage 2 / 2", text(favs.get(), R.id.tvHeadingtxt));
		assertEquals("51. Favourite twister 50", rows(favs.get()).get(0));
		assertEquals(10, rows(favs.get()).size());

		// After a reader is opened and the list resumed, the list is back on page 1, and next
		// still reaches the same second page.
		open(favs, 0);
		favs.resume();
		assertEquals("My Favourite List\nPage 1 / 2", text(favs.get(), R.id.tvHeadingtxt));
		assertEquals("1. Favourite twister 0", rows(favs.get()).get(0));
		click(favs.get(), R.id.btnnext);
		assertEquals("51. Favourite twister 50", rows(favs.get()).get(0));
	}
}
