/*
 * Serves the saved-articles table of wikipedia.db as a content provider: every query and insert
 * goes to the one articles table, whatever the URI's path, and WikipediaColumns names the columns
 * callers select and sort by. Queries register the URI for change notifications and inserts send
 * them, so cursors watching that URI are told of new rows. The database is opened on first use
 * through DatabaseHelper.
 */
package uk.co.talvolix.wikipro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

/** The saved articles of the reading list, in SQLite. */
public class Wikipedia_cp extends ContentProvider {

	public static final String AUTHORITY = "uk.co.talvolix.wikipro.wikipedia_cp";
	private static final String TABLE = "articles";

	/**
	 * The column names and content URI that callers use; _ID comes from BaseColumns.
	 */
	public static final class WikipediaColumns implements BaseColumns {
		/**
		 * Built from AUTHORITY and the table name; insert appends row ids to it.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
		public static final String TITLE = "title";
		public static final String DOWNLOAD_TIME = "download_time";
		public static final String MODIFIED = "modified";
		public static final String LOCATOR = "locator";
		public static final String THUMBNAIL = "thumbnail";
		public static final String ONLINE_URL = "online_url";
		public static final String APP = "app";
	}

	/**
	 * Creates the table on the first open of wikipedia.db, at version 1.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "wikipedia.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// download_time and modified are integers, thumbnail is a blob and the rest are text.
			db.execSQL("CREATE TABLE " + TABLE + " (" + WikipediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ WikipediaColumns.TITLE + " TEXT, " + WikipediaColumns.DOWNLOAD_TIME + " INTEGER, "
					+ WikipediaColumns.MODIFIED + " INTEGER, " + WikipediaColumns.LOCATOR + " TEXT, "
					+ WikipediaColumns.THUMBNAIL + " BLOB, " + WikipediaColumns.ONLINE_URL + " TEXT, "
					+ WikipediaColumns.APP + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		// Returns true without opening the database, so provider start-up does no disk work.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Selection, arguments and order come from the caller unchanged; the URI only sets where
		// change notifications are observed.
		Cursor c = dbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
		// SQLite's insert returns -1 on failure, which becomes a null URI and sends no
		// notification.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// The new row's URI is CONTENT_URI with its _id appended, so id 7 gives CONTENT_URI/7.
		return ContentUris.withAppendedId(WikipediaColumns.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// One fixed directory type for every URI.
		return "vnd.android.cursor.dir/vnd.talvolix.article";
	}
}
