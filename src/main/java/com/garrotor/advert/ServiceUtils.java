package com.garrotor.advert;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.garrotor.advert.internal.AdUtils;
import com.garrotor.advert.storage.SdkPreferences;

/**
 * Contains common utility methods for services and the partner keyword.
 */
public class ServiceUtils {

    /**
     * Starts a service with the given signature attached to the intent.
     *
     * @param context   Context to use to access the service.
     * @param signature Signature to be used to start the service.
     * @param intent    The intent expected by the service
     * @return true if the service was started
     */
    public static boolean startSignedService(Context context, String signature, Intent intent) {
        // Returns false without trying when AdUtils says to skip the service start.
        if (AdUtils.shouldSkipServiceStart(context)) {
            return false;
        }
        ComponentName name = null;
        // Any exception from adding the extra or starting the service is swallowed. A null
        // component name also gives false.
        try {
            intent.putExtra("sign", signature);
            name = context.getApplicationContext().startService(intent);
        } catch (Exception ex) {
        }

        return name != null;
    }

    /**
     * Stores the given partner keyword
     *
     * @param context Context to use
     * @param keyword Partner keyword to set
     */
    @Keep
    static synchronized void storePartnerKeyword(Context context, String keyword) {
        // A keyword that AdUtils.isEmpty rejects is ignored, and the stored and cached values stay
        // as they were.
        if (!AdUtils.isEmpty(keyword)) {
            SdkPreferences prefs = VerveAdSDK.al33zq(context);
            if (prefs != null) {
                prefs.getSettings(context).edit(context).setPartnerKeyword(keyword).apply();
            }

            // The keyword is cached in memory even when preferences are unavailable, so later
            // reads return it without storage.
            VerveAdSDK.cachePartnerKeyword(keyword);
        }
    }

    /**
     * Returns the partner keyword, from memory, the stored preferences or the configured value.
     *
     * @param context Context to use
     * @return Partner keyword
     */
    public synchronized static String getPartnerKeyword(Context context) {
        // Lookup order is memory cache, stored settings, then the configured string. Values found
        // in storage are not cached here.
        String keyword = VerveAdSDK.getCachedPartnerKeyword();
        if (keyword == null) {
            SdkPreferences prefs = VerveAdSDK.al33zq(context);
            if (prefs != null) {
                keyword = prefs.getSettings(context).getPartnerKeyword();
            }

            if (TextUtils.isEmpty(keyword)) {
                // Fall back to the configured value when nothing is stored
                keyword = AdUtils.getConfigString(context, "verve_sdk_partner_keyword");
            }
        }

        return keyword;
    }

}
