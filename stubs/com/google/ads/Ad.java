// Stand-in for the AdMob 6 SDK (an ad service, not rebuilt): an ad that the listener hears of.
package com.google.ads;

public interface Ad {
}
