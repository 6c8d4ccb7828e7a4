package ads.google

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.misadex.log.AdLog
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.galvidex.misadex.managers.MisadexFeatureFlags

/**
 * Each helper catches and logs any exception, so a failure here never stops the ad request; the
 * request simply goes out without the value.
 */
object GoogleRequestParamHelper {

    /**
     * Sets the child-directed treatment tag on the global request configuration and records it in the params
     */
    @JvmStatic
    fun addCoppaFlag(params: MutableMap<String, in String>) {
        AdLog.debugLog(AdLog.LogArea.SDK, "[GoogleRequestParamHelper] addCoppaFlagToRequestConfigAndParams")
        try {
            // setRequestConfiguration replaces the global configuration, so start from the current
            // one via toBuilder() to keep its other settings.
            val requestConfiguration = MobileAds.getRequestConfiguration()
                    .toBuilder()
                    // This is where the coppa flag is being set!
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                    .build()
            MobileAds.setRequestConfiguration(requestConfiguration)
            // Records the value read back from the built configuration, as the string form of its
            // integer constant.
            params["childDirectedTreatment"] = requestConfiguration.tagForChildDirectedTreatment.toString()
        } catch (e: Exception) {
            AdLog.logThrowable(AdLog.LogArea.SDK, e)
        }
    }

    /**
     * Sets user's CCPA preference into our local shared preference
     */
    @JvmStatic
    fun addRdpToActivity(activity: Activity) {
        AdLog.debugLog(AdLog.LogArea.SDK, "[GoogleRequestParamHelper] addRDPtoActivityIfCCPASwitchEnabled")
        try {
            // Written to this activity's own private preferences; apply() saves asynchronously.
            // When the check is false the key is removed rather than set to 0.
            activity.getPreferences(Context.MODE_PRIVATE).edit().run {
                // Do not sell my personal information == 1
                if (MisadexFeatureFlags.isFeatureDisabled) putInt("gad_rdp", 1) else remove("gad_rdp")
                apply()
            }
        } catch (e: Exception) {
            AdLog.logThrowable(AdLog.LogArea.SDK, e)
        }
    }

    /**
     * Adds the "rdp" extra for the AdMob adapter to the request when the CCPA switch is enabled
     */
    @JvmStatic
    fun addRdpToAdRequest(adRequestBuilder: AdManagerAdRequest.Builder): AdManagerAdRequest.Builder {
        AdLog.debugLog(AdLog.LogArea.SDK, "[GoogleRequestParamHelper] addRDPtoAdRequestIfCCPASwitchEnabled")
        try {
            // Do not sell my personal information == 1
            if (MisadexFeatureFlags.isFeatureDisabled) with(Bundle()) {
                putInt("rdp", 1)
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, this)
            }
        } catch (e: Exception) {
            AdLog.logThrowable(AdLog.LogArea.SDK, e)
        }
        // Always the same builder instance that was passed in, even after a caught exception.
        return adRequestBuilder
    }

    /**
     * Adds "rdp" to the params
     */
    @JvmStatic
    fun addRdpToParams(params: MutableMap<String, in String>) {
        AdLog.debugLog(AdLog.LogArea.SDK, "[GoogleRequestParamHelper] addRDPtoParamsIfCCPASwitchEnabled")
        try {
            // Do not sell my personal information == 1
            if (MisadexFeatureFlags.isFeatureDisabled) {
                params["rdp"] = "1"
            }
        } catch (e: Exception) {
            AdLog.logThrowable(AdLog.LogArea.SDK, e)
        }
    }
}
