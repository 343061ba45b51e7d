/*
 * Opens one downloaded library file read-only and answers title searches and article lookups from
 * its articles table. A second openDataBase closes the first, and both queries need a successful
 * open before them, since db is null until then.
 */
package uk.co.talvolix.standalone;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a downloaded offline library: an SQLite file with the table
 * articles (title TEXT, text TEXT), the text being the article's HTML.
 */
public class WikiDBHandler {

	private SQLiteDatabase db;

	public WikiDBHandler(Context context) {
	}

	public void openDataBase(String path) {
		close();
		db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
	}

	/** The titles that contain the search, in order. */
	public List<String> searchTitles(String search) {
		List<String> titles = new ArrayList<String>();
		Cursor c = db.query("articles", new String[] { "title" }, "title LIKE ?",
				new String[] { "%" + search + "%" }, null, null, "title", "100");
		while (c.moveToNext()) {
			titles.add(c.getString(0));
		}
		c.close();
		return titles;
	}

	/** The article's HTML text, or null when there is none of that title. */
	public String getArticle(String title) {
		Cursor c = db.query("articles", new String[] { "text" }, "title = ?", new String[] { title }, null, null, null);
		// When titles repeat, the first row returned wins.
		String text = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return text;
	}

	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
