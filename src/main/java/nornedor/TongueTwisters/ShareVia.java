package nornedor.TongueTwisters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the text given in the extra "SMSData" to the system's share chooser, then closes.
 */
public class ShareVia extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("SMSData"));
		startActivity(Intent.createChooser(share, "Share via"));
		finish();
	}
}
