// Stand-in for the Inneractive ads SDK (an ad service, not rebuilt): an empty view that shows no ad.
package com.inneractive.api.ads;

import android.content.Context;
import android.view.View;

public class InneractiveAd extends View {

	public enum IaAdType { Banner }

	public InneractiveAd(Context context, String appId, IaAdType type, int reloadSeconds) {
		super(context);
	}

	public void setInneractiveListener(InneractiveAdListener listener) {
	}
}
