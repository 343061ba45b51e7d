/*
 * Builds one launch intent from system properties, starts the wikipedia activity with it under
 * Robolectric, then reads back the loaded URL and the menu. A query property wins over url, and
 * with neither a plain launcher intent is used. The WebView and menu are read only after setup()
 * has taken the activity through create, start and resume.
 */
package uk.co.talvolix.wikipro;

import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * Starts the app under Robolectric: mvn test -Dtest=Launch [-Dquery=…] [-Durl=…].
 * Prints the URL that the WebView loaded and the options menu's titles.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		if (System.getProperty("query") != null) {
			intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, System.getProperty("query"));
		} else if (System.getProperty("url") != null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("url"))).putExtra("com.android.browser.application_id", "browser");
		}
		// setClass makes the chosen intent explicit for wikipedia, so its action and extras reach
		// that activity directly.
		intent.setClass(RuntimeEnvironment.getApplication(), wikipedia.class);
		wikipedia activity = Robolectric.buildActivity(wikipedia.class, intent).setup().get();

		WebView webView = (WebView) activity.findViewById(R.id.webview);
		System.out.println("Loaded: " + shadowOf(webView).getLastLoadedUrl());
		// A RoboMenu is not filled by the framework, so onCreateOptionsMenu is called by hand to
		// populate it.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Menu: " + menu.getItem(i).getTitle());
		}
	}
}
