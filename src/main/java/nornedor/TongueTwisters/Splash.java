/*
 * Launch screen that prepares local state before opening the list. On first run, detected by the
 * absence of the private file "chapternumber", it writes "0" to four progress files. It runs the
 * asset database helper, reads the stored app version, and starts UpdateDB when that differs from
 * newVersion. Separately, a background thread waits three seconds and then starts KahaniList.
 * onPause finishes the activity so it is not left behind.
 */
package nornedor.TongueTwisters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Splash extends Activity {
	Thread timer;
	Bundle basket;
	SQLiteDatabase db;
	Cursor cur;
	FileOutputStream outputStream;
	File file;
	int currentVersion;
	String filechapnum = "chapternumber";
	String filechaptitle = "chaptertitle";
	String fileshlokanum = "shlokanum";
	String fileshlokaname = "shlokaname";
	String setinitvalues = "0";
	FileInputStream fis = null;
	Boolean FileNotFound = false;
	int newVersion = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.splash);
		if (!getBaseContext().getFileStreamPath(filechapnum).exists()) {
			createFile();
		}		
		// The helper runs before openTable and chkAppversion, which open and query the same
		// database file name.
		AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(getBaseContext(), "tonguetwister.avi");

		try {
			dbHelper.importIfNotExist();
		} catch (IOException e) {
			e.printStackTrace();
		}			

		openTable();
		chkAppversion();		
		timer = new Thread() {
			public void run() {
				try {
					// The start of KahaniList sits in finally, so it runs even if the sleep is
					// interrupted.
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finally{
				Intent openStartingPoint = new Intent(Splash.this, KahaniList.class);
				basket = new Bundle();
	// clear cache
	            openStartingPoint.putExtra("clearCache", true);
				// ChapterNumber 1 and a clearCache flag are passed to the list screen, and
				// CLEAR_TOP is set on the intent.
				openStartingPoint.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				basket.putInt("ChapterNumber", 1);
				openStartingPoint.putExtras(basket);
				startActivity(openStartingPoint);
				}
			}
		};
		timer.start();

	}

	private void openTable() {
		db = openOrCreateDatabase("tonguetwister.avi", Context.MODE_PRIVATE, null);
	}
	
	/**
	 * Reads the first column of the first AppVersion row and closes the database. For example, a
	 * stored 0 against newVersion 1 starts UpdateDB with currentVersion 0 and newVersion 1. Equal
	 * values start nothing here.
	 */
	private void chkAppversion() {
	    cur = db.rawQuery("SELECT * FROM AppVersion", null);
	    if (cur != null) {
			cur.moveToFirst();
			currentVersion = cur.getInt(0);
			cur.close();
	    }
	    db.close();
	    if (currentVersion != newVersion) {
			Toast.makeText(Splash.this, "Updating...", Toast.LENGTH_SHORT).show();
		    Intent openUpdateDB = new Intent(Splash.this, UpdateDB.class);
		    basket = new Bundle();
// clear cache
		    openUpdateDB.putExtra("clearCache", true);
		    openUpdateDB.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    basket.putInt("ChapterNumber", 1);
		    basket.putInt("currentVersion", currentVersion);
		    basket.putInt("newVersion", newVersion);
		    openUpdateDB.putExtras(basket);
		    startActivity(openUpdateDB);
	    }		
	}	

	public void showMessage(String title,String message) {
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setCancelable(true);
		    builder.setTitle(title);
		    builder.setMessage(message);
		    builder.show();
	} 		
	
    /**
     * Writes "0" to each of the four progress files. A failure is only printed, and any files
     * already written remain.
     */
    private void createFile() {
		Toast.makeText(Splash.this, "Preparing First Run", Toast.LENGTH_SHORT).show();
      try {
	        outputStream = openFileOutput(filechapnum, Context.MODE_PRIVATE);
	        outputStream.write(setinitvalues.getBytes());
	        outputStream.close();
	        outputStream = openFileOutput(filechaptitle, Context.MODE_PRIVATE);
	        outputStream.write(setinitvalues.getBytes());
	        outputStream.close();
	        outputStream = openFileOutput(fileshlokanum, Context.MODE_PRIVATE);
	        outputStream.write(setinitvalues.getBytes());
	        outputStream.close();
	        outputStream = openFileOutput(fileshlokaname, Context.MODE_PRIVATE);
	        outputStream.write(setinitvalues.getBytes());
	        outputStream.close();		
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
	  @Override	
	  protected void onPause() {
		super.onPause();
		finish();
	  }	    	
	  
}
