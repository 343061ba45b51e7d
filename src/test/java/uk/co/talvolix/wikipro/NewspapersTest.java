/*
 * Checks the newslist activity. It verifies that both the newspapers menu item and the home site's
 * newspapers link start it, and that its list depends on the stored country. It also checks that
 * picking a paper opens the main screen on that paper's site. The country is written to
 * preferences just before each newslist is built, and the captured intents are reused to build
 * several lists.
 */
package uk.co.talvolix.wikipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NewspapersTest {

	/**
	 * The country is committed before setup, so the list built during create sees it.
	 */
	private static newslist open(Intent intent, String country) {
		MainScreenTest.prefs().edit().putString("country", country).commit();
		return Robolectric.buildActivity(newslist.class, intent).setup().get();
	}

	@Test
	public void newspapersOfTheCountryOpenInTheMainScreen() {
		wikipedia activity = MainScreenTest.start(null);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.newspapers));
		Intent fromMenu = shadowOf(activity).getNextStartedActivity();
		WebView webView = MainScreenTest.webView(activity);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.wikihome.example/app_newspapers");
		Intent fromLink = shadowOf(activity).getNextStartedActivity();
		assertEquals(newslist.class.getName(), fromLink.getComponent().getClassName());

		ListView gb = open(fromMenu, "GB").getListView();
		assertEquals("The Guardian", gb.getItemAtPosition(0));
		ListView it = open(fromLink, "IT").getListView();
		assertEquals("Corriere della Sera", it.getItemAtPosition(0));

		newslist papers = open(fromMenu, "US");
		// The click is expected to start an intent that, opened as the main screen, loads the
		// second entry's site.
		shadowOf(papers.getListView()).performItemClick(1);
		wikipedia reader = MainScreenTest.start(shadowOf(papers).getNextStartedActivity());
		assertEquals("http://www.washingtonpost.com", MainScreenTest.loaded(reader));
	}

	@Test
	public void noNewspapersForACountryWithout() {
		newslist papers = open(new Intent(), "no_news_avaible");
		// For that country the list stays empty, and the list's empty view is expected to show the
		// message.
		assertEquals(0, papers.getListView().getCount());
		assertTrue(((TextView) papers.findViewById(android.R.id.empty)).getText().toString().contains("no newspapers"));
	}
}
