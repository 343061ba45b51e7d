// Stand-in for the AdMob 6 SDK (an ad service, not rebuilt): an empty view that shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * The real loadAd fetches an ad and reports to the listener; here no listener callback ever
	 * runs.
	 */
	public void loadAd(AdRequest request) {
	}
}
