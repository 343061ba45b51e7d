/*
 * Keeps one row per offline library in wikiinternal.db, with its language, local file path,
 * DownloadManager id and a status string from PreferenceHandler. The purchase screen inserts rows
 * as downloading, DownloadObserverService moves them to ok and MainActivity moves them to open.
 * The fetch methods return open cursors that the caller must close.
 */
package uk.co.talvolix.standalone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's internal database of offline libraries: language, file, download id and status of each. */
public class WikiInternalDbHandler extends SQLiteOpenHelper {

	private static final String TABLE = "wiki";

	public WikiInternalDbHandler(Context context) {
		super(context, "wikiinternal.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, language TEXT, file TEXT, download_id INTEGER, status TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor fetchAllWikiInInternalDB() {
		// Ordered by _id, so callers see libraries oldest first.
		return getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
	}

	public void addWiki(String language, String file, long downloadId, String status) {
		ContentValues cv = new ContentValues();
		cv.put("language", language);
		cv.put("file", file);
		cv.put("download_id", downloadId);
		cv.put("status", status);
		getWritableDatabase().insert(TABLE, null, cv);
	}

	public Cursor fetchWikiByDownload(long downloadId) {
		// The id is bound as text; the column's integer affinity converts it, so it still matches
		// the stored number.
		return getReadableDatabase().query(TABLE, null, "download_id = ?", new String[] { String.valueOf(downloadId) }, null, null, null);
	}

	public void setStatus(long id, String status) {
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		// Updates by row id; an unknown id changes nothing.
		getWritableDatabase().update(TABLE, cv, "_id = ?", new String[] { String.valueOf(id) });
	}
}
