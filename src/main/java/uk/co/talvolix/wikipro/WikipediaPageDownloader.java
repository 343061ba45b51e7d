/*
 * Fetches one page over HTTP and stores its body as index.html in a new folder under dir. The
 * folder is named by a random UUID, and that UUID is returned as the locator by which the saved
 * copy can be found again. Every failure, whether a non-200 status, a folder that can't be made or
 * an IOException, returns null.
 */
package uk.co.talvolix.wikipro;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/** Saves a page's HTML for offline reading. */
public class WikipediaPageDownloader {

	/**
	 * Fetches the page at url, as the given user agent, into dir/<locator>/index.html.
	 * @return the locator, or null when the page can't be fetched or written
	 */
	public static String download(String url, File dir, String userAgent) {
		HttpParams httpParameters = new BasicHttpParams();
		// Ten seconds each to connect and to wait for data.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpClient client = new DefaultHttpClient(httpParameters);
		try {
			HttpGet request = new HttpGet(url);
			request.setHeader("User-Agent", userAgent);
			HttpResponse response = client.execute(request);
			// Any status but 200 writes nothing.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.i("Tagemi", "save failed " + response.getStatusLine());
				return null;
			}
			byte[] page = EntityUtils.toByteArray(response.getEntity());

			String locator = UUID.randomUUID().toString();
			File folder = new File(dir, locator);
			// mkdirs also reports false when the folder already exists; a fresh UUID makes that
			// unlikely.
			if (!folder.mkdirs()) {
				return null;
			}
			FileOutputStream out = new FileOutputStream(new File(folder, "index.html"));
			try {
				out.write(page);
			} finally {
				out.close();
			}
			return locator;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, the early returns included, so the connection is released.
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
