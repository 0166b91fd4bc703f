package nornedor.TongueTwisters;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;

/** What the tests share: the app's database, its screens' texts and the intents they started. */
class Screens {

	static SQLiteDatabase db() {
		return getApplication().openOrCreateDatabase("tonguetwister.avi", 0, null);
	}

	/** Appends count rows holding text, each a favourite when fav is "1". */
	static void addRows(int count, String text, String fav) {
		SQLiteDatabase db = db();
		for (int i = 0; i < count; i++) {
			db.execSQL("INSERT INTO content (quote, isFav, isRead) VALUES (?, ?, ?)",
					new Object[] { text + " " + i, fav, "0" });
		}
	}

	static String query(String sql, String... args) {
		return DatabaseUtils.stringForQuery(db(), sql, args);
	}

	/** The text of one of the app's private files. */
	static String file(String name) throws Exception {
		return new String(Files.readAllBytes(getApplication().getFileStreamPath(name).toPath()));
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static List<String> rows(Activity screen) {
		LinearLayout list = screen.findViewById(R.id.ll_smslistcontianer);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Taps row (0-based) of a list screen and opens the screen it asks for. */
	static Activity open(ActivityController<? extends Activity> list, int row) throws Exception {
		((LinearLayout) list.get().findViewById(R.id.ll_smslistcontianer)).getChildAt(row).performClick();
		return StartApp.follow(list).get();
	}

	static Intent started() {
		return shadowOf(getApplication()).getNextStartedActivity();
	}
}
