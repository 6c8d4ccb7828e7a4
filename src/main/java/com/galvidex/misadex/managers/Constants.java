package com.galvidex.misadex.managers;

import ad.types.AdDimensions;
import app.misadex.log.AdLog;

/**
 * Ad layout values that depend on the device, worked out once when the ad manager starts.
 */
final class Constants {

    private Constants() {
    }

    /**
     * Loads the ad dimensions, which are converted to pixels for this device's display, and logs them.
     */
    static void initialize() {
        AdLog.debugLog(AdLog.LogArea.BASIC, "[AdManager] Ad sizes: banner " + AdDimensions.bannerAdWidth + "x"
                + AdDimensions.bannerAdHeight + ", lrec " + AdDimensions.lrecAdWidth + "x" + AdDimensions.lrecAdHeight
                + ", full screen " + AdDimensions.fullScreenAdWidth + "x" + AdDimensions.fullScreenAdHeight);
    }
}
