/*
 * Appends the strings from the resource array version1 as new rows of content and records
 * VersionNumber in AppVersion. onCreate reads both versions from the extras, fetchcount finds the
 * current highest _id, and insertNewFacts numbers the new rows after it. For example, with a
 * maximum _id of 120 and three strings, the new rows get ids 121, 122 and 123, each with both flag
 * columns set to '0'.
 */
package nornedor.TongueTwisters;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class UpdateDB extends Menu implements View.OnClickListener {

	int maxID,CategoryID;
	int VersionNumber,oldVersion;
	String[] newFacts;
	Bundle gotBasket2;
	Resources res;
	SQLiteDatabase db;
	Cursor cur,cur2;
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.splash);
			gotBasket2 = getIntent().getExtras();
			CategoryID = gotBasket2.getInt("CategoryNumber");

			oldVersion = gotBasket2.getInt("currentVersion");
			VersionNumber = gotBasket2.getInt("newVersion");
			
			Toast.makeText(UpdateDB.this, "Updating...", Toast.LENGTH_SHORT).show();
		      res = getResources();
			openTable();
			fetchcount();

		      insertNewFacts();
	  }	

	/**
	 * An empty array inserts nothing and leaves AppVersion unchanged. With items present, the
	 * version update runs once per row, always with the same value.
	 */
	private void insertNewFacts(){
		      
		  newFacts = res.getStringArray(R.array.version1);
		  
	      for (int i=0; i < newFacts.length; i++){
	    	  
			String strSQL = newFacts[i];
			// Both quote kinds become &quot; because the text is pasted into a single-quoted SQL
			// literal. % becomes " percent ", e.g. "it's 5%" becomes "it&quot;s 5 percent ".
			strSQL = strSQL.replaceAll("'", "&quot;");
			strSQL = strSQL.replaceAll("\"", "&quot;");
			strSQL = strSQL.replaceAll("%"," percent ");
	    	  
				 db.execSQL("INSERT INTO content "+
				 "VALUES('"+(maxID+i+1)+"','"+strSQL+"','0','0');");
				 // record the new application version
				 db.execSQL("UPDATE AppVersion SET ApplicationVersion = '" + VersionNumber + "'");
	      } 		      
		      
		      
	}
	  	
	private void openTable() {
		db = openOrCreateDatabase("tonguetwister.avi", Context.MODE_PRIVATE, null);
	}
	
	private void fetchcount(){
	    // max(_id) yields a single row, so moveToFirst positions the cursor on it and the ORDER BY
	    // has no effect.
	    cur = db.rawQuery("SELECT max(_id) FROM content order by _id", null);
	    if (cur != null) {
			cur.moveToFirst();
			maxID = cur.getInt(0);
			cur.close();
	    }
	}	
	
	@Override
	public void onClick(View v) {
	}
	
	  
	  
	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onPause() {
	  // Finishing on pause ensures the update screen is not returned to.
	  finish();
	  super.onPause();
	}

}
