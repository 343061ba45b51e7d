/*
 * Buys the offline library for the stored language. On success it queues the library's database
 * file with DownloadManager and records it as downloading in WikiInternalDbHandler, where
 * DownloadObserverService and MainActivity pick it up. Either button finishes the screen, and only
 * a completed purchase gives RESULT_OK.
 */
package uk.co.talvolix.standalone;

import android.app.Activity;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.vending.billing.InAppBilling;

import java.io.File;

import uk.co.talvolix.wikipro.R;

/** The purchase screen of the offline library in the language stored under PURCHASE_LANGUAGE. */
public class PurchaseActivity_simple2 extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_nogold);

		Button purchase = (Button) findViewById(R.id.purchasebutt);
		Button skip = (Button) findViewById(R.id.skip);

		purchase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String lang = new PreferenceHandler(getApplicationContext()).getPreference(PreferenceHandler.PURCHASE_LANGUAGE);
				// The product id carries the language: with none stored it is
				// offline_wikipedia_en.
				if (InAppBilling.purchase("offline_wikipedia_" + lang)) {
					download(lang);
					setResult(RESULT_OK);
				} else {
					Toast.makeText(getApplicationContext(), "The purchase was not completed", Toast.LENGTH_LONG).show();
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});

		skip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	// enqueue the library's database file and record it as downloading
	private void download(String lang) {
		String name = "wikipedia_" + lang + ".db";
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse("http://www.wikihome.example/home/offline2/db/" + name));
		request.setTitle("Wikipedia offline library (" + lang + ")");
		// A null type puts the file at the root of the app's external files directory. The path
		// stored below is built from the same directory and name, so the observer's exists check
		// and MainActivity's open both look where the download lands.
		request.setDestinationInExternalFilesDir(this, null, name);
		DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		long downloadId = dm.enqueue(request);
		// The download id is stored so that the completion broadcast, which carries only that id,
		// can be matched to this row.
		new WikiInternalDbHandler(this).addWiki(lang, new File(getExternalFilesDir(null), name).getPath(),
				downloadId, PreferenceHandler.DB_DOWNLOADING);
	}
}
