package nornedor.TongueTwisters;

import static org.robolectric.RuntimeEnvironment.getApplication;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under Robolectric, its host here: mvn -B test -Dtest=StartApp. It starts Splash
 * as the launcher does, lets its timer run, starts the screens Splash asked for and prints the
 * list screen. The tests start the app through launch() too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Starts Splash as the launcher does. */
	static ActivityController<Splash> splash() {
		Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(getApplication(), Splash.class);
		return Robolectric.buildActivity(Splash.class, start).setup();
	}

	/** Starts Splash, waits out its timer and opens what it asked for. */
	static ActivityController<? extends Activity> launch() throws Exception {
		ActivityController<Splash> splash = splash();
		splash.get().timer.join();
		return follow(splash);
	}

	/** Starts, in order, each screen that was asked for, pausing the one before; returns the last. */
	static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> screen)
			throws ClassNotFoundException {
		// Robolectric hands the started intents back newest first.
		LinkedList<Intent> asked = new LinkedList<>();
		for (Intent next; (next = Screens.started()) != null; ) {
			asked.addFirst(next);
		}
		for (Intent next : asked) {
			screen.pause();
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup();
		}
		return screen;
	}

	@Test
	public void start() throws Exception {
		Activity list = launch().get();
		System.out.println(Screens.text(list, R.id.tvHeadingtxt));
		for (String row : Screens.rows(list)) {
			System.out.println(row);
		}
	}
}
