/*
 * Declares an activity that adds nothing to the Activity it extends.
 */
package nornedor.TongueTwisters;

import android.app.Activity;

public class GotoBookmark extends Activity{
}
