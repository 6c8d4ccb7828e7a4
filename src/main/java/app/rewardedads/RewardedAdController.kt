package app.rewardedads

import ad.types.SdkProvider
import misadex.support.AdEventHelper
import misadex.support.AdLogger
import misadex.support.ThreadUtils2
import ads.google.GoogleRequestParamHelper
import app.ads.CommaList
import app.ads3.GoogleSdkInitializer
import auction.MessageType2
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

class RewardedAdController : MessageType2() {
    private var rewardedAd: RewardedAd? = null
    private var adUnitId: String? = null
    private var serverSideVerificationOptions: ServerSideVerificationOptions? = null

    override fun onStartLoad() {
        // loadRewardedAd always runs on the main thread.
        ThreadUtils2.postToMain { loadRewardedAd() }
    }

    /**
     * Each empty or null id fails preparation and returns before any field is set, so
     * loadRewardedAd later fails on the null options.
     */
    override fun prepareRequest(multiPartTrackId: CommaList) {
        GoogleSdkInitializer.initialize()

        val adContext = adContext
        val env = adContext.userId
        if (env == null || env.isEmpty()) {
            prepareFailed("Null environment!")
            return
        }
        val consumerKey = adContext.appId
        if (consumerKey == null || consumerKey.isEmpty()) {
            prepareFailed("Null consumerKey!")
            return
        }
        val userId = adContext.profile.userId
        if (userId == null || userId.isEmpty()) {
            prepareFailed("Null userId!")
            return
        }
        // Either branch yields the same shape, for example {"env":"e","consumerKey":"k"}.
        val customData = try {
            JSONObject().apply {
                put("env", env)
                put("consumerKey", consumerKey)
            }.toString()
        } catch (e: JSONException) {
            "{\"env\":\"" + env + "\",\"consumerKey\":\"" + consumerKey + "\"}"
        }

        // Kept until onAdLoaded attaches it to the loaded ad.
        serverSideVerificationOptions = ServerSideVerificationOptions.Builder()
            .setCustomData(customData)
            .setUserId(userId)
            .build()
        adUnitId = multiPartTrackId.raw
        logDebug("Create rewardedVideoAd with adUnitId = $adUnitId ")
        logDebug("and customData = $customData ")
        logDebug("and userId = $userId")
        val map = HashMap<String, String>().apply {
            // trackId is added only when adUnitId is non-null; appMuted is always "true".
            adUnitId?.let { put("trackId", it) }
            put("userId", userId)
            put("environment", env)
            put("consumerKey", consumerKey)
            put("appMuted", true.toString())
        }
        GoogleRequestParamHelper.addRdpToParams(map)
        GoogleRequestParamHelper.addCoppaFlag(map)

        adRequest.addParams(map)
        AdLogger.logRequestDetails(
            adRequest.requestType,
            adRequest.requestGroup,
            adRequest.retryCount,
            map,
            AdManager.getImpressionTracker().getSdkVersion2(SdkProvider.GoogleSDK)
        )
    }

    /**
     * True only after onAdLoaded stores an ad; a failed load leaves it null.
     */
    override fun isReady(): Boolean {
        return rewardedAd != null
    }

    /**
     * Needs an activity plus both values from prepareRequest; each missing one fails the load
     * before any request is made.
     */
    private fun loadRewardedAd() {
        val activity = currentActivity
        if (activity == null) {
            loadFailed("currentActivity is null")
            return
        }
        val unitId = adUnitId
        if (unitId == null) {
            loadFailed("rewardedVideoAdUnitId is null")
            return
        }
        val options = serverSideVerificationOptions
        if (options == null) {
            loadFailed("serverSideVerificationOptions is null")
            return
        }

        GoogleRequestParamHelper.addRdpToActivity(activity)

        RewardedAd.load(
            activity, unitId,
            GoogleRequestParamHelper.addRdpToAdRequest(AdManagerAdRequest.Builder()).build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    logDebug(AdLogger.getCurrentCallbackName())
                    // Paid events are reported against this controller's adRecord.
                    rewardedAd.onPaidEventListener = OnPaidEventListener { value ->
                        AdEventHelper.reportPaidEvent(adRecord, value)
                    }
                    rewardedAd.setServerSideVerificationOptions(options)
                    // Stored before finishLoad so isReady is already true when it runs.
                    this@RewardedAdController.rewardedAd = rewardedAd
                    finishLoad()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    logDebug(AdLogger.getCallbackName("loadAdError: " + loadAdError.message))
                    // The flag separates no fill from other load errors.
                    reportLoadFailure(
                        "Failed to load with: $loadAdError",
                        loadAdError.code == AdRequest.ERROR_CODE_NO_FILL
                    )
                }
            })
        // Runs right after the load is issued; the result arrives later through the callback.
        markLoading()
    }
}
