// Stand-in for the AdMob 6 SDK (an ad service, not rebuilt): a banner's size.
package com.google.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	public AdSize(int width, int height) {
	}
}
