/*
 * Saves pages served by a local HTTP server through the main screen's save item. It checks the
 * stored row, the saved file, the reading list and opening a saved page offline. Each test gets a
 * new server on a free port, mounted external storage, and an AsyncTask executor that runs each
 * background step on its own thread but waits for it. saveFrom therefore finishes the background
 * step inside the menu call, then idles the main looper to deliver the post step and its toast.
 */
package uk.co.talvolix.wikipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadingListTest {

	static final String PAGE = "<html><head><title>Rome</title></head><body><a href=\"/wiki/Paris\">Paris</a></body></html>";

	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
			// Every path gets the same body, but only paths under /wiki/ answer 200, so the error
			// case differs from a saved page only in its status.
			boolean found = exchange.getRequestURI().getPath().startsWith("/wiki/");
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// the save task's background step runs on a worker thread, as on a device
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			Thread worker = new Thread(command);
			worker.start();
			try {
				// Joining makes execute return only after the background step ends, so the
				// following idleMainLooper always finds its result ready.
				worker.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		// Mounted is the default here; nothingStoredOnErrorOrWithoutStorage switches it to removed
		// for its second save.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private wikipedia saveFrom(String url) {
		wikipedia activity = MainScreenTest.start(new Intent("load_online").putExtra("url", url));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private Cursor saved() {
		return RuntimeEnvironment.getApplication().getContentResolver().query(
				Wikipedia_cp.WikipediaColumns.CONTENT_URI, null, null, null, null);
	}

	@Test
	public void saveStoresPageAndRow() throws Exception {
		saveFrom(base + "/wiki/Rome");
		assertEquals("The article is saved in your reading list", ShadowToast.getTextOfLatestToast());
		// An empty log under the WebView tag is taken as proof that the WebView was used only on
		// the main thread.
		assertTrue("WebView called off its thread", ShadowLog.getLogsForTag("WebView").isEmpty());

		Cursor c = saved();
		assertTrue(c.moveToFirst());
		assertEquals(base + "/wiki/Rome", c.getString(c.getColumnIndexOrThrow("online_url")));
		assertEquals("wiki", c.getString(c.getColumnIndexOrThrow("app")));
		// The locator column names the folder under wikiencyclopedia on external storage; that
		// folder holds the page as index.html, byte for byte as served.
		File page = new File(Environment.getExternalStorageDirectory(),
				"wikiencyclopedia/" + c.getString(c.getColumnIndexOrThrow("locator")) + "/index.html");
		assertEquals(PAGE, new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void nothingStoredOnErrorOrWithoutStorage() {
		saveFrom(base + "/missing");
		// A 404 answer must leave no row.
		assertFalse(saved().moveToFirst());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The page exists but storage is removed, so no row is expected either.
		saveFrom(base + "/wiki/Rome");
		assertFalse(saved().moveToFirst());
	}

	@Test
	public void readingListShowsNewestFirstAndOpensSavedArticle() {
		saveFrom(base + "/wiki/Rome");
		wikipedia activity = saveFrom(base + "/wiki/Milan");

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_offline_list));
		Intent list = shadowOf(activity).getNextStartedActivity();
		WebView webView = MainScreenTest.webView(activity);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.wikihome.example/app_readinglist");
		assertEquals(list.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());

		MyReadingListActivity reading = Robolectric.buildActivity(MyReadingListActivity.class, list).setup().get();
		ListView listView = reading.getListView();
		// Both server paths return the same page titled Rome, yet the first row's title is the
		// Milan URL. So the title column holds the saved URL, and the newest save comes first.
		assertEquals(2, listView.getCount());
		Cursor first = (Cursor) listView.getItemAtPosition(0);
		assertEquals(base + "/wiki/Milan", first.getString(first.getColumnIndexOrThrow("title")));
		String locator = first.getString(first.getColumnIndexOrThrow("locator"));

		shadowOf(listView).performItemClick(0);
		wikipedia offline = MainScreenTest.start(shadowOf(reading).getNextStartedActivity());
		assertEquals("file://" + Environment.getExternalStorageDirectory() + "/wikiencyclopedia/" + locator + "/index.html",
				MainScreenTest.loaded(offline));

		webView = MainScreenTest.webView(offline);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///wiki/Paris");
		assertEquals("http://en.m.wikipedia.org/wiki/Paris", MainScreenTest.loaded(offline));
	}
}
