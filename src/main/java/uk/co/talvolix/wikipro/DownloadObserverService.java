/*
 * While it runs, listens for DownloadManager's completion broadcast and moves every library row
 * with the finished download's id from downloading to ok, once the recorded file exists. The
 * receiver is registered in onCreate and unregistered in onDestroy, so completions while the
 * service is not running go unseen; START_STICKY asks the system to recreate the service after it
 * is killed.
 */
package uk.co.talvolix.wikipro;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

import uk.co.talvolix.standalone.PreferenceHandler;
import uk.co.talvolix.standalone.WikiInternalDbHandler;

/** Marks a downloading offline library ready once its download has put the file in place. */
public class DownloadObserverService extends Service {

	private WikiInternalDbHandler wh2;

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the id falls back to -1, which matches only a row stored with
			// that id.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			Cursor c = wh2.fetchWikiByDownload(downloadId);
			while (c.moveToNext()) {
				String status = c.getString(c.getColumnIndexOrThrow("status"));
				File file = new File(c.getString(c.getColumnIndexOrThrow("file")));
				// Rows already ok or open keep their status, and a completion whose file is
				// missing leaves the row downloading.
				if (status.equals(PreferenceHandler.DB_DOWNLOADING) && file.exists()) {
					wh2.setStatus(c.getLong(c.getColumnIndexOrThrow("_id")), PreferenceHandler.DB_OK);
					Log.i("Tagemi", "offline library downloaded " + file);
				}
			}
			c.close();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		wh2 = new WikiInternalDbHandler(this);
		registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
