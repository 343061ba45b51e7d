// Stand-in for Google Analytics v2 (not served by any registry): a tracker that only logs.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	public void trackView(String view) {
		Log.i("Tracker", "view " + view);
	}

	public void trackEvent(String category, String action, String label, Long value) {
		// The real call sends an event hit with label and value; this stub drops both and sends
		// nothing.
		Log.i("Tracker", "event " + category + " " + action);
	}
}
