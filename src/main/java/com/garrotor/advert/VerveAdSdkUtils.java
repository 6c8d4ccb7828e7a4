package com.garrotor.advert;

import android.content.Context;

import com.garrotor.advert.internal.AdUtils;

/**
 * Utility methods for SDK extensions.
 */
public class VerveAdSdkUtils {

    /**
     * Returns true if this device is a tablet, false otherwise.
     *
     * @param context Context to use.
     * @return true if device is a tablet.
     */
    public static boolean isTablet(Context context) {
        // Delegates to AdUtils, so extensions share the SDK's own tablet check.
        return AdUtils.isTablet(context);
    }

}
