package nornedor.TongueTwisters;

import android.app.Application;

/**
 * Empty Application subclass, which adds nothing to the platform's default behaviour.
 */
public class TrackingClass extends Application {
}
