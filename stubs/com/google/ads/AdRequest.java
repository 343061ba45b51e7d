// Stand-in for the AdMob 6 SDK (an ad service, not rebuilt): a request for an ad.
package com.google.ads;

public class AdRequest {

	/**
	 * AdMob 6's ErrorCode also has INVALID_REQUEST, NETWORK_ERROR and INTERNAL_ERROR; this stub
	 * keeps only NO_FILL.
	 */
	public enum ErrorCode { NO_FILL }
}
