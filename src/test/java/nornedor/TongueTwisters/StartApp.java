package nornedor.TongueTwisters;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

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

	/** Starts Splash from the launcher, waits out its timer and opens what it asked for. */
	static ActivityController<? extends Activity> launch() throws Exception {
		Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(getApplication(), Splash.class);
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, start).setup();
		splash.get().timer.join();
		return follow(splash);
	}

	/** Starts, in order, each screen that was asked for, pausing the one before; returns the last. */
	static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> screen)
			throws ClassNotFoundException {
		// Robolectric hands the started intents back newest first.
		LinkedList<Intent> asked = new LinkedList<>();
		for (Intent next; (next = shadowOf(getApplication()).getNextStartedActivity()) != null; ) {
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
		System.out.println(((TextView) list.findViewById(R.id.tvHeadingtxt)).getText());
		LinearLayout rows = list.findViewById(R.id.ll_smslistcontianer);
		for (int i = 0; i < rows.getChildCount(); i++) {
			System.out.println(((TextView) rows.getChildAt(i)).getText());
		}
	}
}
