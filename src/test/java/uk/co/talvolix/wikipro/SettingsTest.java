/*
 * Checks the preferences screen reached from the main menu, and how the main screen applies the
 * language, mobile, home page, font size and theme preferences. Preferences are written after the
 * activity is set up, then a pause and resume lets it pick them up before a menu item reloads a
 * page. Within a test, each written preference stays in force for the steps after it.
 */
package uk.co.talvolix.wikipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	// resumes the main screen, then opens the page of a menu item
	private static String resumeWith(ActivityController<wikipedia> controller, int item) {
		// The pause and resume come before the menu item so that the page it loads can reflect
		// preferences written since setup.
		controller.pause().resume();
		controller.get().onOptionsItemSelected(new RoboMenuItem(item));
		return MainScreenTest.loaded(controller.get());
	}

	@Test
	public void settingsMenuOpensTheSixPreferences() {
		wikipedia activity = MainScreenTest.start(null);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.preferences));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(preferences.class.getName(), intent.getComponent().getClassName());

		preferences settings = Robolectric.buildActivity(preferences.class, intent).setup().get();
		for (String key : new String[] { "lang", "mobi", "font", "homepage", "theme", "country" }) {
			assertNotNull(key, settings.findPreference(key));
		}
		ListPreference lang = (ListPreference) settings.findPreference("lang");
		// The language list is expected to default to auto and to offer de among its values.
		assertEquals("auto", lang.getValue());
		assertTrue(Arrays.asList(lang.getEntryValues()).contains("de"));
	}

	@Test
	public void languageAndMobileChangeTheUrls() {
		ActivityController<wikipedia> controller = MainScreenTest.controller(null);
		MainScreenTest.prefs().edit().putString("lang", "de").commit();
		assertTrue(resumeWith(controller, android.R.id.home).startsWith(
				"http://www.wikihome.example/home/offline2/de.php?wikiurl=http://de.m.wikipedia.org&"));

		// Turning mobi off drops the .m host, while lang stays de.
		MainScreenTest.prefs().edit().putBoolean("mobi", false).commit();
		assertTrue(resumeWith(controller, android.R.id.home).startsWith(
				"http://www.wikihome.example/home/offline2/de.php?wikiurl=http://de.wikipedia.org&"));

		MainScreenTest.prefs().edit().putBoolean("homepage", true).commit();
		// With homepage on, the Wikipedia item is expected to load the plain host, still German
		// and non-mobile from the earlier steps.
		assertEquals("http://de.wikipedia.org", resumeWith(controller, R.id.wikipedia));
	}

	@Test
	public void fontSizeAppliesOnlyWhenItIsANumber() {
		ActivityController<wikipedia> controller = MainScreenTest.controller(null);
		WebView webView = MainScreenTest.webView(controller.get());
		MainScreenTest.prefs().edit().putString("font", "20").commit();
		controller.pause().resume();
		// A numeric font string is applied as the WebView's default font size after resume.
		assertEquals(20, webView.getSettings().getDefaultFontSize());

		MainScreenTest.prefs().edit().putString("font", "large").commit();
		// A font value that is not a number must leave the earlier size, 20, untouched when a page
		// finishes.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://en.m.wikipedia.org/wiki/Rome");
		assertEquals(20, webView.getSettings().getDefaultFontSize());
	}

	@Test
	public void nightThemeRunsTheNightScript() {
		// A theme value of false is expected to select the night look, whose script at progress
		// 100 sets a black background.
		MainScreenTest.prefs().edit().putBoolean("theme", false).commit();
		wikipedia activity = MainScreenTest.start(null);
		WebView webView = MainScreenTest.webView(activity);
		shadowOf(webView).pushEntryToHistory("http://en.m.wikipedia.org/wiki/Rome");
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		assertTrue(MainScreenTest.loaded(activity).contains("bodyEle.style.background = 'black'"));
	}
}
