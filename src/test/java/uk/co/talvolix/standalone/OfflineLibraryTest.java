/*
 * Drives the offline library end to end under Robolectric, from the main wikipedia screen through
 * the offer dialog and the purchase screen into DownloadManager and WikiInternalDbHandler, then
 * through DownloadObserverService to searching in MainActivity. The helpers chain activities by
 * hand: they take each started intent from the shadow, build that activity and report results back
 * with receiveResult. InAppBilling's paid flag decides the purchase and is reset after every test.
 */
package uk.co.talvolix.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import uk.co.talvolix.wikipro.DownloadObserverService;
import uk.co.talvolix.wikipro.R;
import uk.co.talvolix.wikipro.wikipedia;

@RunWith(RobolectricTestRunner.class)
public class OfflineLibraryTest {

	/**
	 * The application context; the internal database and DownloadManager seen through it hold what
	 * the activities wrote.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Keeps a paid purchase from carrying into the next test.
		InAppBilling.setPaid(false);
	}

	private static wikipedia startMain() {
		return Robolectric.buildActivity(wikipedia.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/**
	 * Any menu item that leads to the offer must show a dialog with the purchase button; that
	 * dialog is returned.
	 */
	private static Dialog offerFromMenu(wikipedia main, int item) {
		main.onOptionsItemSelected(new RoboMenuItem(item));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertNotNull(offer.findViewById(R.id.purchasebutt));
		return offer;
	}

	// the purchase screen that the offer dialog opens, its button pressed; returns the main screen
	private static wikipedia purchase() {
		wikipedia main = startMain();
		Dialog offer = offerFromMenu(main, R.id.menu_upgrade_pro);
		offer.findViewById(R.id.purchasebutt).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(PurchaseActivity_simple2.class.getName(), intent.getComponent().getClassName());
		// Building the screen from the captured intent runs its onCreate as a real start would;
		// its click then finishes it and sets the result passed back below.
		PurchaseActivity_simple2 screen = Robolectric.buildActivity(PurchaseActivity_simple2.class, intent).setup().get();
		screen.findViewById(R.id.purchasebutt).performClick();
		assertTrue(screen.isFinishing());
		// Feeding that result to main is what must close the offer dialog.
		shadowOf(main).receiveResult(intent, shadowOf(screen).getResultCode(), null);
		assertFalse(offer.isShowing());
		return main;
	}

	private DownloadManager downloads() {
		return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	private MainActivity openLibraryFrom(wikipedia main) {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.offline));
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void offerDialogNeedsANetworkAndSkipCloses() {
		wikipedia main = startMain();
		// With no active network, the purchase button must only warn and must not open the
		// purchase screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Dialog offer = offerFromMenu(main, R.id.menu_upgrade_pro);
		offer.findViewById(R.id.purchasebutt).performClick();
		assertEquals("This action requires an internet connection!", ShadowToast.getTextOfLatestToast());
		offer.findViewById(R.id.skip).performClick();
		assertFalse(offer.isShowing());

		// After skipping, opening the offline library with none on the device brings the offer
		// back.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.offline));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.purchasebutt));
	}

	@Test
	public void unpaidPurchaseRecordsAndDownloadsNothing() {
		wikipedia main = purchase();
		assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
		// An unpaid purchase enqueues no download and inserts no row, and the offline item then
		// shows the offer again.
		assertEquals(0, shadowOf(downloads()).getRequestCount());
		assertFalse(new WikiInternalDbHandler(app).fetchAllWikiInInternalDB().moveToFirst());
		offerFromMenu(main, R.id.offline);
	}

	@Test
	public void paidPurchaseDownloadsTheLibraryThenItIsSearched() {
		InAppBilling.setPaid(true);
		wikipedia main = purchase();
		assertEquals(1, shadowOf(downloads()).getRequestCount());
		Cursor c = new WikiInternalDbHandler(app).fetchAllWikiInInternalDB();
		assertTrue(c.moveToFirst());
		// en is PreferenceHandler's default, as no purchase language was set.
		assertEquals("en", c.getString(c.getColumnIndexOrThrow("language")));
		assertEquals(PreferenceHandler.DB_DOWNLOADING, c.getString(c.getColumnIndexOrThrow("status")));
		long downloadId = c.getLong(c.getColumnIndexOrThrow("download_id"));

		MainActivity downloading = openLibraryFrom(main);
		// With only a downloading row, MainActivity shows the downloading message instead of a
		// search.
		assertTrue(((TextView) downloading.findViewById(android.R.id.empty)).getText().toString().contains("downloading"));

		// the device's part: the download puts the file in place, then says it is complete
		Robolectric.buildService(DownloadObserverService.class).create();
		// No real download runs, so the library file is written at the request's destination, the
		// same path the purchase screen recorded, with the articles table that WikiDBHandler
		// reads.
		String file = shadowOf(shadowOf(downloads()).getRequest(downloadId)).getDestination().getPath();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE articles (title TEXT, text TEXT)");
		for (String title : new String[] { "Rome", "Roman Empire", "Paris" }) {
			db.execSQL("INSERT INTO articles VALUES (?, ?)", new Object[] { title, "<h1>" + title + "</h1>" });
		}
		db.close();
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
		// Delivers the broadcast on the main looper, so the row is ok before the library is
		// opened.
		ShadowLooper.idleMainLooper();

		MainActivity library = openLibraryFrom(main);
		EditText search = (EditText) library.findViewById(R.id.offline_search);
		ListView titles = library.getListView();
		search.setText("Rom");
		// "Rom" matches Rome and Roman Empire but not Paris, and title order puts Roman Empire at
		// 0, so item 1 is Rome.
		assertEquals(2, titles.getCount());
		assertEquals("Roman Empire", titles.getItemAtPosition(0));
		shadowOf(titles).performItemClick(1);
		assertEquals("<h1>Rome</h1>", shadowOf((WebView) library.findViewById(R.id.offline_article)).getLastLoadDataWithBaseURL().data);
		search.setText("Berlin");
		assertEquals(0, titles.getCount());

		c = new WikiInternalDbHandler(app).fetchAllWikiInInternalDB();
		assertTrue(c.moveToFirst());
		// Opening the library moved the row from ok to open.
		assertEquals(PreferenceHandler.OPEN_DB, c.getString(c.getColumnIndexOrThrow("status")));

		// A canceled result from MainActivity finishes the main screen.
		shadowOf(main).receiveResult(new Intent(app, MainActivity.class), Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Without a network, a new main screen goes straight to the offline library now that one
		// is ready.
		Intent offlineStart = shadowOf(startMain()).getNextStartedActivityForResult().intent;
		assertEquals(MainActivity.class.getName(), offlineStart.getComponent().getClassName());
	}

	@Test
	public void storeLinkInAPageOpensThePurchaseScreen() {
		wikipedia main = startMain();
		WebView webView = (WebView) main.findViewById(R.id.webview);
		// A store link followed inside a page is routed to the purchase screen.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"https://play.google.com/store/apps/details?id=uk.co.talvolix.wikipro");
		assertEquals(PurchaseActivity_simple2.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
