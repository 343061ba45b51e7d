/*
 * Shows the newspapers for the country setting, read from a string array named news_ plus the
 * country in lower case, and opens the tapped paper's URL in the wikipedia activity with action
 * load_online.
 */
package uk.co.talvolix.wikipro;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

/** The newspapers of the country in the country setting, from the array news_<country>. */
public class newslist extends ListActivity {

	private String[] urls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		String country = PreferenceManager.getDefaultSharedPreferences(this).getString("country", "no_news_avaible");
		// Lower-casing with Locale.ENGLISH keeps the name the same under any device locale.
		// Country GB looks up news_gb, and a missing array gives id 0, which leaves the list empty
		// and shows the message.
		int array = getResources().getIdentifier("news_" + country.toLowerCase(Locale.ENGLISH), "array", getPackageName());
		String[] papers = array == 0 ? new String[0] : getResources().getStringArray(array);
		String[] names = new String[papers.length];
		urls = new String[papers.length];
		for (int i = 0; i < papers.length; i++) {
			// Each entry is name|url; names and urls share indexes, so the tapped position picks
			// its URL.
			String[] paper = papers[i].split("\\|");
			names[i] = paper[0];
			urls[i] = paper[1];
		}
		((TextView) findViewById(android.R.id.empty)).setText("There are no newspapers for your country.");
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, wikipedia.class);
		intent.setAction("load_online");
		intent.putExtra("url", urls[position]);
		startActivity(intent);
	}
}
