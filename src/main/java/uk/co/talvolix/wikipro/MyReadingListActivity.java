/*
 * Lists the titles of the saved articles in Wikipedia_cp that belong to the app named in the
 * wikiornews extra, and opens the tapped one by its locator in the wikipedia activity.
 */
package uk.co.talvolix.wikipro;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/** The reading list: the saved articles of one app ("wikiornews"), newest first. */
public class MyReadingListActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		((TextView) findViewById(android.R.id.empty)).setText("No saved articles yet: save an article with the menu Save.");

		String app = getIntent().getStringExtra("wikiornews");
		// managedQuery leaves the cursor to the activity's lifecycle. The order is newest download
		// first, and the later row first when times are equal; all columns come back, including
		// the _id the cursor adapter needs.
		Cursor c = managedQuery(Wikipedia_cp.WikipediaColumns.CONTENT_URI, null,
				Wikipedia_cp.WikipediaColumns.APP + " = ?", new String[] { app },
				Wikipedia_cp.WikipediaColumns.DOWNLOAD_TIME + " DESC, " + Wikipedia_cp.WikipediaColumns._ID + " DESC");
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, c,
				new String[] { Wikipedia_cp.WikipediaColumns.TITLE }, new int[] { android.R.id.text1 }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter returns its cursor moved to the tapped row, so the locator read is that
		// article's.
		Cursor c = (Cursor) l.getItemAtPosition(position);
		Intent intent = new Intent(this, wikipedia.class);
		intent.setAction("load_offline");
		intent.putExtra("local_file", true);
		intent.putExtra("locator", c.getString(c.getColumnIndexOrThrow(Wikipedia_cp.WikipediaColumns.LOCATOR)));
		startActivity(intent);
	}
}
