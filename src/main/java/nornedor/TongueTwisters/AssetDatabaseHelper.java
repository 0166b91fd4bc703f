package nornedor.TongueTwisters;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the database shipped in assets into the app's database folder on first run. An existing
 * database is left alone, since favourites and updates are kept in it.
 */
public class AssetDatabaseHelper {

	Context context;
	String name;

	public AssetDatabaseHelper(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public void importIfNotExist() throws IOException {
		File dbFile = context.getDatabasePath(name);
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(name);
		OutputStream out = new FileOutputStream(dbFile);
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
