// Stand-in for the Inneractive ads SDK (an ad service, not rebuilt): the banner's listener.
package com.inneractive.api.ads;

public interface InneractiveAdListener {

	void onIaAdReceived();

	void onIaDefaultAdReceived();

	void onIaAdFailed();

	void onIaAdClicked();

	void onIaAdResize();

	void onIaAdResizeClosed();

	void onIaAdExpand();

	void onIaAdExpandClosed();

	void onIaDismissScreen();
}
