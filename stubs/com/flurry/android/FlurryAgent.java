// Stand-in for the Flurry analytics SDK (not served by any registry): the members the app calls, doing nothing but log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	/**
	 * Flurry's real call starts an analytics session under the key; here the key is ignored.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "start session");
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "end session");
	}

	public static void logEvent(String event) {
		Log.i("FlurryAgent", "event " + event);
	}
}
