// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit), an ad network's header bidding: it has no
// fill. Each bid request answers, on the main thread, that no bid was made; nothing is sent anywhere. Written
// from the app's callers.
package com.facebook.biddingkit.gen;

/** The kinds of ad that can be bid on. */
public enum FacebookAdBidFormat {
    BANNER_HEIGHT_50,
    BANNER_HEIGHT_90,
    BANNER_HEIGHT_250,
    INTERSTITIAL,
    NATIVE,
    NATIVE_BANNER,
    REWARDED_VIDEO
}
