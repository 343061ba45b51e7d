/*
 * Drives the wikipedia activity through Robolectric and checks how it reacts to launch intents,
 * menu items, the back key, link clicks, page progress and start counts. It judges this by the
 * URLs its WebView is asked to load and by the activities, dialogs and preferences the activity
 * leaves behind. The static helpers build an explicit intent and set the activity up, then read
 * its last loaded URL and the default preferences; the other test classes in this package reuse
 * them. The tests call the activity's callbacks directly rather than through real user input.
 */
package uk.co.talvolix.wikipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Compared with startsWith because the real URL carries more after its last parameter, day=,
	 * than this prefix fixes.
	 */
	static final String HOME = "http://www.wikihome.example/home/offline2/en.php?wikiurl=http://en.m.wikipedia.org&news=1&upgrade=2&tablet=1&country=US&lang=en&day=";

	/**
	 * A null intent becomes ACTION_MAIN, and any intent is made explicit for wikipedia. setup()
	 * runs create, start and resume before the controller is returned, so callers may still pause,
	 * stop or destroy it, or hand it newIntent.
	 */
	static ActivityController<wikipedia> controller(Intent intent) {
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN);
		}
		intent.setClass(RuntimeEnvironment.getApplication(), wikipedia.class);
		return Robolectric.buildActivity(wikipedia.class, intent).setup();
	}

	static wikipedia start(Intent intent) {
		return controller(intent).get();
	}

	static WebView webView(wikipedia activity) {
		return (WebView) activity.findViewById(R.id.webview);
	}

	/**
	 * The shadow records the last URL handed to loadUrl, or null when nothing was loaded, which
	 * linksFromElsewhere relies on.
	 */
	static String loaded(wikipedia activity) {
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	/**
	 * The same default preferences store that the activity and the tests write to; Robolectric
	 * gives each test a new application, so values do not carry over between tests.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so each call consumes one
	 * started chooser; the content being shared sits in the chooser's EXTRA_INTENT.
	 */
	static Intent sharedIntent(wikipedia activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void startLoadsHomePageWithSearchViewAndMenu() {
		wikipedia activity = start(null);

		assertTrue(loaded(activity), loaded(activity).startsWith(HOME));
		// Robolectric's default locale is en-US, so the country stored on first start is expected
		// to be US.
		assertEquals("US", prefs().getString("country", ""));
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertTrue(menu.findItem(R.id.absearch).getActionView() instanceof SearchView);
		assertNotNull(menu.findItem(R.id.menu_save));
		assertTrue(activity.getActionBar().isShowing());
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void countryWithoutNewspapersAndLanguageWithHomePage() {
		wikipedia activity = start(null);

		// The ko-KR qualifier applies to this test only; that country is expected to have no
		// newspapers, stored as the exact value NewspapersTest also uses, with news=0 in the home
		// URL.
		assertEquals("no_news_avaible", prefs().getString("country", ""));
		assertTrue(loaded(activity), loaded(activity).startsWith(
				"http://www.wikihome.example/home/offline2/ko.php?wikiurl=http://ko.m.wikipedia.org&news=0&"));
	}

	@Test
	public void searchLoadsWikipediaSearch() {
		ActivityController<wikipedia> controller = controller(
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Albert Einstein"));
		// Spaces in the query are expected as %20 rather than +.
		assertEquals("http://en.m.wikipedia.org/wiki?search=Albert%20Einstein", loaded(controller.get()));

		// newIntent delivers a second search to the same running activity; the ampersand must be
		// escaped so it does not split the search parameter, so "Rome & Paris" gives
		// Rome%20%26%20Paris.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Rome & Paris"));
		assertEquals("http://en.m.wikipedia.org/wiki?search=Rome%20%26%20Paris", loaded(controller.get()));

		wikipedia widget = start(new Intent().putExtra("source", "widget"));
		// softInputMode also carries adjust bits, so only the state bits are compared; an intent
		// from the widget is expected to keep the keyboard hidden.
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN,
				widget.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
	}

	@Test
	public void linksFromElsewhere() {
		assertEquals("https://www.example.org/page",
				loaded(start(new Intent("load_online").putExtra("url", "https://www.example.org/page"))));
		// A javascript: URL in the extra must not be loaded at all, so the last loaded URL stays
		// null.
		assertNull(loaded(start(new Intent("load_online").putExtra("url", "javascript:alert(1)"))));
		// A VIEW intent carrying the browser's application id extra is expected to load its data
		// URI unchanged.
		assertEquals("https://de.wikipedia.org/wiki/Berlin", loaded(start(
				new Intent(Intent.ACTION_VIEW, Uri.parse("https://de.wikipedia.org/wiki/Berlin"))
						.putExtra("com.android.browser.application_id", "browser"))));
	}

	@Test
	public void menuItems() {
		wikipedia activity = start(null);
		String home = loaded(activity);

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		// From the home page, sharing is expected to offer the app's store link rather than the
		// page URL.
		assertTrue(sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps"));

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.wikitravel));
		assertEquals("http://m.wikitravel.org/en/", loaded(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		// Once another page is loaded, sharing is expected to send that page's URL as the whole
		// text.
		assertEquals("http://m.wikitravel.org/en/", sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT));

		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// The home item is expected to reload exactly the URL loaded at start.
		assertEquals(home, loaded(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.wikitravel));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.wikipedia));
		assertEquals("http://en.m.wikipedia.org", loaded(activity));

		// These two items have no assertion; they only have to run without throwing.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.online_menu_search_on_page));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.copytext));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.hideads));
		assertEquals("You already have no-ads Wiki Encyclopedia...",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.exit));
		// The exit item is expected to finish the activity, which isFinishing reports at once.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyGoesBackOrAsksToExit() {
		wikipedia activity = start(null);
		WebView webView = webView(activity);
		// Two history entries make Rome the previous page, so back is expected to go back in the
		// WebView and return true instead of leaving.
		shadowOf(webView).pushEntryToHistory("http://en.m.wikipedia.org/wiki/Rome");
		shadowOf(webView).pushEntryToHistory("http://en.m.wikipedia.org/wiki/Paris");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("http://en.m.wikipedia.org/wiki/Rome", webView.getUrl());

		wikipedia fromNews = start(null);
		webView = webView(fromNews);
		// When the previous page is the news page on the home site, back is expected to reload the
		// home URL and clear the history rather than return to it.
		shadowOf(webView).pushEntryToHistory("http://www.wikihome.example/home/offline2/news.php");
		shadowOf(webView).pushEntryToHistory("http://en.m.wikipedia.org/wiki/Paris");
		fromNews.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(loaded(fromNews).startsWith(HOME));
		assertTrue(shadowOf(webView).wasClearHistoryCalled());

		wikipedia fresh = start(null);
		// With no history, back is expected to ask before leaving.
		fresh.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit?", shadowOf(exit).getMessage().toString());
		// The negative button is the one that confirms leaving. The click is handled through a
		// message on the main looper, which idleMainLooper runs before finishing is checked.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(fresh.isFinishing());
	}

	@Test
	public void linksInPages() {
		wikipedia activity = start(null);
		WebView webView = webView(activity);
		android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();

		// Special:Random and the bare site root are expected to be taken over, returning true, and
		// reloaded with a query string added, hence the trailing ? in both prefixes; an ordinary
		// article is loaded unchanged.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://en.m.wikipedia.org/wiki/Special:Random"));
		assertTrue(loaded(activity).startsWith("http://en.m.wikipedia.org/wiki/Special:Random?"));
		client.shouldOverrideUrlLoading(webView, "http://en.m.wikipedia.org/");
		assertTrue(loaded(activity).startsWith("http://en.m.wikipedia.org/?"));
		client.shouldOverrideUrlLoading(webView, "http://en.m.wikipedia.org/wiki/Rome");
		assertEquals("http://en.m.wikipedia.org/wiki/Rome", loaded(activity));

		client.shouldOverrideUrlLoading(webView, "market://details?id=org.example");
		assertEquals("market://details?id=org.example", shadowOf(activity).getNextStartedActivity().getDataString());
		// A store web link is expected to be turned into the same market: URI, keeping its id, and
		// opened as an activity.
		client.shouldOverrideUrlLoading(webView, "https://play.google.com/store/apps/details?id=org.example");
		assertEquals("market://details?id=org.example", shadowOf(activity).getNextStartedActivity().getDataString());

		// A link to the home site's interstitial path is expected to open the purchase dialog.
		client.shouldOverrideUrlLoading(webView, "http://www.wikihome.example/interstitial");
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.purchasebutt));
	}

	@Test
	public void pageProgressRunsScripts() {
		wikipedia activity = start(null);
		WebView webView = webView(activity);
		ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progressbar_default);
		android.webkit.WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		// An article is pushed as the current page before the steps at 50 and 100, which are
		// expected to run scripts.
		shadowOf(webView).pushEntryToHistory("http://en.m.wikipedia.org/wiki/Rome");

		// At 10 the bar shows; at 50 a javascript: URL touching the page header is loaded; at 100
		// a script referring to apt.js is loaded and the bar becomes INVISIBLE rather than GONE.
		chrome.onProgressChanged(webView, 10);
		assertEquals(View.VISIBLE, bar.getVisibility());
		chrome.onProgressChanged(webView, 50);
		assertTrue(loaded(activity).contains("getElementsByClassName('header')"));
		shadowOf(webView).pushEntryToHistory("http://en.m.wikipedia.org/wiki/Rome");
		chrome.onProgressChanged(webView, 100);
		assertTrue(loaded(activity).contains("apt.js"));
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	@Test
	public void startCounterShowsOfferAndRateDialogs() {
		// The usage counter is written before each start, so each start sees exactly the value set
		// here whatever the previous start left; at 2 the purchase offer is expected.
		prefs().edit().putLong("app_usage_wikinewspro", 2).commit();
		start(null);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.purchasebutt));

		prefs().edit().putLong("app_usage_wikinewspro", 9).commit();
		wikipedia tenth = start(null);
		Dialog offer = ShadowDialog.getLatestDialog();
		// While the offer dialog is up, built-in zoom is expected to be off; the skip button must
		// dismiss the dialog and turn zoom on.
		assertFalse(webView(tenth).getSettings().getBuiltInZoomControls());
		offer.findViewById(R.id.skip).performClick();
		assertFalse(offer.isShowing());
		assertTrue(webView(tenth).getSettings().getBuiltInZoomControls());

		prefs().edit().putLong("app_usage_wikinewspro", 7).commit();
		wikipedia activity = start(null);
		// At 7 the rate dialog is shown instead; each of its buttons starts an activity, so the
		// started queue is read once per click.
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertFalse(webView(activity).getSettings().getBuiltInZoomControls());
		rate.findViewById(R.id.rate).performClick();
		assertEquals("market://details?id=uk.co.talvolix.wikipro", shadowOf(activity).getNextStartedActivity().getDataString());
		// Zoom is expected back on once the rate button has been pressed.
		assertTrue(webView(activity).getSettings().getBuiltInZoomControls());
		rate.findViewById(R.id.share).performClick();
		assertTrue(sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_text)));
		rate.findViewById(R.id.bug_mail).performClick();
		// The bug report button sends a chooser whose mail intent carries the app's support
		// address as its first recipient.
		assertEquals("apps@wikihome.example", sharedIntent(activity).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void cacheCounterResetsOnEverySixthDestroy() {
		// Starting at 4, one destroy raises the counter to 5, and the next, which would reach 6,
		// sets it back to 0.
		prefs().edit().putInt("clearcache", 4).commit();
		// pause, stop and destroy take the set-up activity on to onDestroy, where the counter is
		// expected to change.
		controller(null).pause().stop().destroy();
		assertEquals(5, prefs().getInt("clearcache", 0));
		controller(null).pause().stop().destroy();
		assertEquals(0, prefs().getInt("clearcache", -1));
	}
}
