/*
 * A BaseBid participant that loads a rewarded ad. createAd checks the context's user id, app id
 * and profile user name, then builds server-side verification options and request extras.
 * requestAd later posts loadRewardedAd to the main thread, which loads the ad and stores it so
 * isReady turns true. createAd must run first, since loadRewardedAd skips the request while the
 * unit id or options are still null.
 */
package app.rewardedads

import ad.types.SdkProvider
import misadex.support.AdEventHelper
import misadex.support.AdLogger
import misadex.support.ThreadUtils2
import ads.google.GoogleRequestParamHelper
import app.ads.CommaList
import app.ads3.GoogleSdkInitializer
import ad.api.AdContext
import ad.api.Readiness
import auction.BaseBid
import com.galvidex.misadex.store.MisaDexPreferences
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.galvidex.misadex.managers.AdManager
import org.json.JSONException
import org.json.JSONObject

class RewardedAdController : BaseBid(), Readiness {
    /**
     * Null until onAdLoaded stores an ad; isReady reads only this field.
     */
    private var rewardedAd: RewardedAd? = null
    private var adUnitId: String? = null
    private var serverSideVerificationOptions: ServerSideVerificationOptions? = null

    // The loaded participant is this controller, which the waterfall checks for readiness.
    override fun getSelf(): Any = this

    override fun requestAd() {
        ThreadUtils2.postToMain { loadRewardedAd() }
    }

    override fun createAd(adContext: AdContext, prefs: MisaDexPreferences, multiPartTrackId: CommaList) {
        GoogleSdkInitializer.initialize()

        // The context's userId is sent as the env value; each of the three ids must be non-null
        // and non-empty, otherwise the request is skipped and no options or unit id are stored.
        val env = adContext.userId
        if (env == null || env.isEmpty()) {
            skipRequest("Null environment!")
            return
        }
        val consumerKey = adContext.appId
        if (consumerKey == null || consumerKey.isEmpty()) {
            skipRequest("Null consumerKey!")
            return
        }
        val userId = adContext.profile.userName
        if (userId == null || userId.isEmpty()) {
            skipRequest("Null userId!")
            return
        }
        // Builds an object with env and consumerKey fields; if JSONObject throws, the same two
        // fields are joined by hand into a JSON string.
        val customData = try {
            JSONObject().apply {
                put("env", env)
                put("consumerKey", consumerKey)
            }.toString()
        } catch (e: JSONException) {
            "{\"env\":\"" + env + "\",\"consumerKey\":\"" + consumerKey + "\"}"
        }

        // The options carry customData and the profile user name; loadRewardedAd attaches them to
        // the ad once it loads.
        serverSideVerificationOptions = ServerSideVerificationOptions.Builder()
            .setCustomData(customData)
            .setUserId(userId)
            .build()
        // The raw CommaList value becomes the ad unit id passed to RewardedAd.load.
        adUnitId = multiPartTrackId.raw
        logDebug("Create rewardedVideoAd with adUnitId = $adUnitId ")
        logDebug("and customData = $customData ")
        logDebug("and userId = $userId")
        // trackId is added only when adUnitId is non-null; appMuted is always the string "true".
        val map = HashMap<String, String>().apply {
            adUnitId?.let { put("trackId", it) }
            put("userId", userId)
            put("environment", env)
            put("consumerKey", consumerKey)
            put("appMuted", true.toString())
        }
        // The helper adds its entries to the map before it is stored in adInfo.extras and logged.
        GoogleRequestParamHelper.addRdpToParams(map)
        GoogleRequestParamHelper.addCoppaFlag(map)

        adInfo.extras = map
        AdLogger.logRequestDetails(
            adInfo.sourceConfig,
            adInfo.request,
            adInfo.retryCount,
            map,
            AdManager.getImpressionTracker().getSdkVersion2(SdkProvider.GoogleSDK)
        )
    }

    /**
     * True only after onAdLoaded has stored an ad; a failed load leaves it false.
     */
    override fun isReady(): Boolean {
        return rewardedAd != null
    }

    /**
     * Runs on the main thread through requestAd; a missing activity, unit id or options ends the
     * attempt with skipRequest before any load starts.
     */
    private fun loadRewardedAd() {
        val activity = currentActivity
        if (activity == null) {
            skipRequest("currentActivity is null")
            return
        }
        val unitId = adUnitId
        if (unitId == null) {
            skipRequest("rewardedVideoAdUnitId is null")
            return
        }
        val options = serverSideVerificationOptions
        if (options == null) {
            skipRequest("serverSideVerificationOptions is null")
            return
        }

        GoogleRequestParamHelper.addRdpToActivity(activity)

        RewardedAd.load(
            activity, unitId,
            GoogleRequestParamHelper.addRdpToAdRequest(AdManagerAdRequest.Builder()).build(),
            object : RewardedAdLoadCallback() {
                // The paid listener and verification options are set before the ad is stored and
                // onAdReady is called, so an ad that isReady reports is already configured.
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    logDebug(AdLogger.getCurrentCallbackName())
                    // Paid events are reported against this controller's adInfo.
                    rewardedAd.onPaidEventListener = OnPaidEventListener { value ->
                        AdEventHelper.reportPaidEvent(adInfo, value)
                    }
                    rewardedAd.setServerSideVerificationOptions(options)
                    this@RewardedAdController.rewardedAd = rewardedAd
                    onAdReady()
                }

                // The no-fill case is passed as a flag so reportError can tell an empty response
                // apart from other load failures.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    logDebug(AdLogger.getCallbackName("loadAdError: " + loadAdError.message))
                    reportError(
                        "Failed to load with: $loadAdError",
                        loadAdError.code == AdRequest.ERROR_CODE_NO_FILL
                    )
                }
            })
        // Called as soon as RewardedAd.load returns, so it can run before either load callback has
        // fired.
        markRequested()
    }
}
