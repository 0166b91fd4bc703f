/*
 * Checks what Splash does on first and later starts. On the first start it seeds four number files
 * with 0, copies the database and starts UpdateDB; on the second it starts no update. It opens the
 * list only after its timer thread ends. StartApp.splash creates Splash without waiting, so a test
 * can inspect what has been asked for before the timer finishes.
 */
package nornedor.TongueTwisters;

import static nornedor.TongueTwisters.Screens.file;
import static nornedor.TongueTwisters.Screens.query;
import static nornedor.TongueTwisters.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.content.Intent;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void firstStartSeedsFilesCopiesDatabaseThenUpdatesAndOpensListAfterItsTimer() throws Exception {
		ActivityController<Splash> splash = StartApp.splash();
		for (String name : new String[] { "chapternumber", "chaptertitle", "shlokanum", "shlokaname" }) {
			assertEquals("0", file(name));
		}
		assertTrue(getApplication().getDatabasePath("tonguetwister.avi").exists());
		Intent update = started();
		assertEquals(UpdateDB.class.getName(), update.getComponent().getClassName());
		// The update is asked for, from version 0 to 1, before the timer ends.
		assertEquals(0, update.getIntExtra("currentVersion", -1));
		assertEquals(1, update.getIntExtra("newVersion", -1));
		// No list intent may exist until the timer thread has been joined.
		assertTrue("the list waits for the timer", splash.get().timer.isAlive());
		assertNull(started());

		splash.get().timer.join();
		assertEquals(KahaniList.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void updateAppendsVersion1AfterTheLargestIdAndRecordsTheVersion() throws Exception {
		ActivityController<Splash> splash = StartApp.splash();
		// An extra row with _id 100 goes in before the update runs. version1's five rows must then
		// take 101 to 105, following the largest id rather than the row count.
		Screens.db().execSQL("INSERT INTO content VALUES (?, ?, ?, ?)", new Object[] { 100, "last row", "1", "0" });
		splash.get().timer.join();
		StartApp.follow(splash);

		String[] version1 = getApplication().getResources().getStringArray(R.array.version1);
		assertEquals("5", query("SELECT count(*) FROM content WHERE _id > 100"));
		for (int i = 0; i < version1.length; i++) {
			assertEquals(version1[i], query("SELECT quote FROM content WHERE _id = ?", "" + (101 + i)));
			assertEquals("0", query("SELECT isFav FROM content WHERE _id = ?", "" + (101 + i)));
		}
		// AppVersion now records 1, so later starts skip the update.
		assertEquals("1", query("SELECT ApplicationVersion FROM AppVersion"));
	}

	@Test
	public void secondStartKeepsDatabaseAndSavedNumberAndSkipsTheUpdate() throws Exception {
		StartApp.launch();
		Screens.db().execSQL("UPDATE content SET isFav = ? WHERE _id = ?", new Object[] { "1", 3 });
		FileOutputStream saved = getApplication().openFileOutput("chapternumber", 0);
		saved.write("7".getBytes());
		saved.close();

		ActivityController<Splash> again = StartApp.splash();
		// The second start requests no update and keeps the favourite, the 35 rows and the saved
		// 7.
		assertNull("no update on the second start", started());
		again.get().timer.join();
		assertEquals(KahaniList.class.getName(), started().getComponent().getClassName());
		assertEquals("1", query("SELECT isFav FROM content WHERE _id = 3"));
		assertEquals("35", query("SELECT count(*) FROM content"));
		assertEquals("7", file("chapternumber"));
	}
}
