/*
 * Shows the about layout, then loads the MANGAL.TTF font from the app's assets and applies it to
 * that layout's textView1.
 */
package nornedor.TongueTwisters;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class AboutUs extends Activity{
	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		// The layout must be set first, since findViewById searches only the current content view.
		TextView tvApptitle = (TextView)findViewById(R.id.textView1);
		tvApptitle.setTypeface(font);
		
		
		
}}
