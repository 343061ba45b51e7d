/*
 * Searches the title list of one downloaded offline library and shows the chosen article's HTML in
 * a WebView that takes the list's place. onCreate picks the library from WikiInternalDbHandler's
 * rows, opens it through WikiDBHandler and reruns the search after every edit. onListItemClick and
 * onBackPressed swap the list and the article between visible and gone, and onDestroy closes the
 * library. When no library is ready, the search box is disabled and wh stays null.
 */
package uk.co.talvolix.standalone;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.talvolix.wikipro.R;

/** The offline library: searches the downloaded library's titles and shows an article. */
public class MainActivity extends ListActivity {

	/**
	 * Opened only once a ready library was found; otherwise it stays null, which onDestroy checks.
	 */
	private WikiDBHandler wh;
	private WebView article;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline);
		article = (WebView) findViewById(R.id.offline_article);
		EditText search = (EditText) findViewById(R.id.offline_search);
		TextView empty = (TextView) findViewById(android.R.id.empty);

		// the library to open: one downloaded, else say if one is downloading
		String file = null;
		boolean downloading = false;
		WikiInternalDbHandler wh2 = new WikiInternalDbHandler(this);
		Cursor c = wh2.fetchAllWikiInInternalDB();
		// Rows come in _id order, so the oldest ready row wins and later rows are never read.
		// downloading is set only by rows seen before that one, so with rows [downloading, ok] the
		// file is found and the downloading message is not shown.
		while (file == null && c.moveToNext()) {
			String status = c.getString(c.getColumnIndexOrThrow("status"));
			if (status.equals(PreferenceHandler.DB_OK) || status.equals(PreferenceHandler.OPEN_DB)) {
				file = c.getString(c.getColumnIndexOrThrow("file"));
				// Marks the chosen row open; open is accepted on the next start as well, so a
				// library stays usable after it has been opened once.
				wh2.setStatus(c.getLong(c.getColumnIndexOrThrow("_id")), PreferenceHandler.OPEN_DB);
			} else if (status.equals(PreferenceHandler.DB_DOWNLOADING)) {
				downloading = true;
			}
		}
		c.close();

		if (file == null) {
			search.setEnabled(false);
			empty.setText(downloading ? "The offline library is downloading. Please come back when it is done."
					: "There is no offline library on this device.");
			return;
		}
		wh = new WikiDBHandler(this);
		wh.openDataBase(file);
		empty.setText("Type to search the offline library");
		search.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String query = s.toString().trim();
				// An empty or all-space query clears the list without touching the database;
				// otherwise at most 100 matching titles are shown, sorted by title.
				List<String> titles = query.length() == 0 ? new ArrayList<String>() : wh.searchTitles(query);
				setListAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, titles));
				// Blank while nothing is typed, so an empty list shows no message.
				empty.setText(query.length() == 0 ? "" : "No article found");
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String title = (String) l.getItemAtPosition(position);
		// The list item's title is the key back into the library; the HTML is loaded with no base
		// URL.
		article.loadDataWithBaseURL(null, wh.getArticle(title), "text/html", "utf-8", null);
		l.setVisibility(View.GONE);
		article.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// from an article back to the titles
		if (article.getVisibility() == View.VISIBLE) {
			article.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (wh != null) {
			wh.close();
		}
		super.onDestroy();
	}
}
