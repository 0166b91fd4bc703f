/*
 * Loads the colour preference screen from an XML resource and adds a footer Save button. Both the
 * button and leaving the screen finish the activity.
 */
package nornedor.TongueTwisters;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class PrefsColor extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Save button only closes the screen; the preference framework stores each value as
		// soon as it is changed.
		addPreferencesFromResource(R.xml.prefscolor);
		
		ListView lv = getListView();
		Button btn = new Button(this);
        btn.setText("Save");
        btn.setGravity(Gravity.CENTER_HORIZONTAL);    
        btn.setTextAppearance(this, R.style.btnChapt);    
	    btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefsColor.this.finish();
			}
	    });
        
        lv.addFooterView(btn);	
	}
	
	@Override
    protected void onPause()
    {
         super.onPause();
         
         finish();
    }
}
