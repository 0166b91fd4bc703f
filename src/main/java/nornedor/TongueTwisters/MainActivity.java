/*
 * An activity that has the shared options menu but ignores clicks.
 */
package nornedor.TongueTwisters;

import android.view.View;

public class MainActivity extends Menu  implements  View.OnClickListener{
	
	@Override
	public void onClick(View v) {
	}
		
}
