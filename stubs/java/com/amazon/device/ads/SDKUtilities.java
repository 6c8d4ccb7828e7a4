// Stand-in for the Amazon Publisher Services ads SDK (DTB), an ad network: it has no fill. Every bid request
// answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.amazon.device.ads;

/** Helpers for bids. */
public final class SDKUtilities {
    private SDKUtilities() {
    }

    public static String getBidInfo(DTBAdResponse response) {
        return response == null ? null : response.getBidId();
    }

    /** The price point of the response's bid; null with no bid. */
    public static String getPricePoint(DTBAdResponse response) {
        return response == null ? null : response.getDefaultPricePoints();
    }
}
