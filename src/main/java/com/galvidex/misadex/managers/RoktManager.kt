/*
 * Shows Rokt placements for signed-in users and reports their outcome to the ad reporting
 * pipeline. init must succeed first: it sets the shared initialized flag and starts a lookup of
 * the device's country code into shared state. handlePostCall gates post-call requests on a time
 * cap stored in MisaDexStore before calling showRokt. showRokt builds targeting attributes from
 * the account id, hashed email, country, post code and sandbox flag, then posts executeRokt to the
 * main thread. executeRokt creates an AdResponse that LoadCallback and EventCallback update as
 * Rokt reports load, unload and engagement, while a delayed task sends the waterfall report five
 * seconds later.
 */
package com.galvidex.misadex.managers

import android.annotation.SuppressLint
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.SystemClock
import com.galvidex.misadex.store.MisaDexStore
import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.Rokt.RoktCallback
import com.raltetia.roktsdk.Rokt.RoktEventCallback
import com.raltetia.roktsdk.Rokt.RoktEventHandler
import com.raltetia.roktsdk.Rokt.RoktEventType
import com.raltetia.roktsdk.Rokt.UnloadReasons
import ad.api.AdContext
import ad.api.SkuType
import ad.fetch2.WaterfallInfo
import ad.report.AdImpressionTracker
import ad.report.WaterfallMetrics
import ad.report.WaterfallReport
import ad.report2.AdBaseInfo
import misadex.support.AdUtils
import misadex.support.NetworkTypes
import misadex.support.ThreadUtils2
import app.misadex.log.AdLog
import ads.AdResponse
import ad.types.AdFillStatus
import ad.types.AdNetworkType
import ad.types.AdRequestType
import report.ClickReportHelper
import util.HashUtils
import java.io.IOException
import java.util.Locale

object RoktManager {
    /**
     * Set only by init after Rokt.init has returned; handlePostCall refuses to request while it is
     * false, though showRokt does not check it.
     */
    private var initialized = false
    /**
     * Filled by loadCountryCode, possibly later on a geocoder callback; stays null when location
     * or context is missing or the lookup fails, and showRokt then omits the country attribute.
     */
    private var countryCode: String? = null

    /**
     * Evaluated on each read from the app type, so init and the adPosition built in executeRokt
     * use the same tag for a given build.
     */
    private val roktTagId: String
        get() = if (AdManager.getAppType() == SkuType.TFA) "YOUR_ROKT_TAG_ID_TFA" else "YOUR_ROKT_TAG_ID"

    @JvmStatic
    fun handlePostCall(): Boolean {
        // A negative cap disables post-call requests entirely; zero allows a request on any later
        // millisecond.
        val cappingInSeconds = MisadexFeatureFlags.roktPostCallCap
        log("[PostCall] handle PostCall opportunity. cappingInSeconds: $cappingInSeconds")
        var requested = false
        if (MisadexFeatureFlags.isRoktEnabled && initialized && cappingInSeconds >=0) {
            val lastTimeRequested = MisaDexStore.instance.lastRoktTime
            val now = System.currentTimeMillis()
            // Worked example: with a cap of 60 s and the last request at 1,000,000 ms, a new
            // request happens only once now exceeds 1,060,000 ms.
            if (now > lastTimeRequested + (cappingInSeconds * 1000L)) {
                log("[PostCall] Requesting and showing rokt")
                // The timestamp is saved before showRokt runs, so an attempt that showRokt then
                // drops for a missing account id or email still starts the cap window.
                MisaDexStore.instance.lastRoktTime = now
                requested = true
                showRokt(true)
            } else {
                log("[PostCall] capping reached.")
            }
        } else {
            log("[PostCall] Rokt Not enabled or Not initialized or capping less than zero")
        }
        // True means a request was started, not that an ad loaded.
        return requested
    }

    @JvmStatic
    fun init(): Boolean {
        var result = false
        if (MisadexFeatureFlags.isRoktEnabled && !AdManager.isHideAds()) {
            // TIRAMISU is API 33; the negated flag tells loadCountryCode to use the listener-based
            // geocoder call.
            val oldAndroid = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
            // Runs on every init that passes the flag check, even when Rokt is already
            // initialized, so the country code can be refreshed.
            loadCountryCode(!oldAndroid)
            if (!initialized) {
                val start = SystemClock.elapsedRealtime()
                val roktTagId = roktTagId
                val applicationConnector = AdManager.getConfig()
                if (applicationConnector != null) {
                    val appVersion = applicationConnector.token
                    // Rokt.init runs on the main thread while this caller waits for it, so
                    // initialized is set only after it has returned.
                    ThreadUtils2.runOnMainBlocking {
                        initRokt(roktTagId, appVersion, applicationConnector)
                    }
                    initialized = true
                    log("[Init] Initialized in " + (SystemClock.elapsedRealtime() - start) + "ms with roktTagId " + roktTagId + " appVersion " + appVersion)
                    result = true
                } else {
                    log("[Init] Unable to init Rokt. ApplicationConnector is null.")
                }
            } else {
                log("[Init] Rokt already initialized.")
            }
        } else {
            log("[Init] Rokt Not Enabled or Hide Ads is On.")
        }
        return result
    }

    private fun initRokt(roktTagId: String, appVersion: String?, applicationConnector: AdContext) {
        // A null token from the config throws here through the non-null assertion.
        Rokt.init(roktTagId, appVersion!!, applicationConnector.application)
    }

    /**
     * Only the first address is used; an empty list leaves the previous countryCode in place.
     */
    private fun onCountryCodeReceived(list: List<Address>) {
        if (list.isNotEmpty()) {
            val address = list[0]
            countryCode = address.countryCode
            log("countryCode received: $countryCode")
        }
    }

    private fun log(text: String, error: Boolean = false) {
        if (error) {
            AdLog.errorLog(AdLog.LogArea.SDK, "[RoktManager] $text")
        } else {
            AdLog.debugLog(AdLog.LogArea.SDK, "[RoktManager] $text")
        }
    }

    private fun sendClickReport(adResponse: AdResponse) {
        val report = ClickReportHelper.createFromAdInfo(adResponse)
        report.setTimestamp(System.currentTimeMillis())
        ClickReportHelper.sendReport(report)
        log("sendClickReport ")
    }

    private fun sendImpression(adResponse: AdResponse, placement: String) {
        // The serialized AdResponse is sent with the placement, which showRokt sets to
        // outgoingCall or purchase.
        val info = AdBaseInfo(adResponse).toJsonString()
        AdImpressionTracker.sendRoktRewardImpression(info, System.currentTimeMillis(), placement, true)
        log("sendImpression $info")
    }

    private fun sendWaterfallReport(metrics: WaterfallMetrics, adResponse: AdResponse) {
        metrics.addAdRequest(adResponse)
        metrics.markStop()
        // Success is judged from the status at the moment of sending, so a load reported after the
        // five-second delay is not reflected in this report.
        metrics.setSuccess(AdFillStatus.FILLED == adResponse.status)
        metrics.setConnectionType(
            NetworkTypes.getNetworkType(AdManager.getConfig()!!.context))
        WaterfallReport.sendReport(metrics, true)
        log("sendWaterfallReport ")
    }

    @JvmStatic
    fun showRokt(postCall: Boolean) {
        if (MisadexFeatureFlags.isRoktEnabled) {
            // getConfig is asserted non-null here, unlike in loadCountryCode, which tolerates a
            // missing config.
            val accountId = AdManager.getConfig()!!.userId
            val email = AdManager.getConfig()!!.profile.email
            // The email is hashed into "emailsha256"; the nickname is not used for it.
            val profileIdentifier = email
            val normalizedEmail = profileIdentifier?.trim()?.lowercase(Locale.ROOT)
            if (accountId != null && normalizedEmail != null && normalizedEmail.isNotEmpty()) {
                log("Showing rokt")
                val attributes: MutableMap<String, String> = mutableMapOf()
                attributes["accountId"] = accountId
                val emailShaHashUtil = HashUtils.sha256(normalizedEmail)
                attributes["emailsha256"] = emailShaHashUtil
                log("accountId $accountId emailsha256 $emailShaHashUtil")
                val country = countryCode
                if (country != null) {
                    attributes["country"] = country
                }
                val postCode = AdManager.getConfig()!!.profile.zipCode
                if (postCode != null) {
                    attributes["postCode"] = postCode
                }
                log("country $country postCode $postCode")
                if (MisaDexStore.instance.isSandbox) {
                    attributes["sandbox"] = "true"
                    log("sandbox = true")
                }
                val viewName = if (postCall) "RoktExperiencePostCall" else "RoktExperience"
                val placement = if (postCall) "outgoingCall" else "purchase"
                // Posted rather than run directly, so executeRokt and the Rokt calls it makes run
                // on the main thread whatever thread showRokt is called from.
                ThreadUtils2.postToMain { executeRokt(viewName, attributes, placement) }
            } else {
                log("Cannot show Rokt ad - accountId or email missing.", true)
            }
        } else {
            log("Cannot show Rokt ad - Rokt Not Enabled.")
        }
    }

    private fun executeRokt(viewName: String, attributes: MutableMap<String, String>, placement: String) {
        // This monotonic start time is the base for the progress seconds LoadCallback computes;
        // startTime on the response below is wall-clock time for reporting.
        val start = SystemClock.elapsedRealtime()
        val adResponse = AdResponse(AdNetworkType.Rokt)
        adResponse.adSource = WaterfallInfo(AdRequestType.ROKT_REWARD)
        adResponse.creativeId = "0"
        adResponse.adIndex =  AdUtils.randomId()
        adResponse.adPosition = viewName + "," + roktTagId
        adResponse.startTime = System.currentTimeMillis()
        adResponse.markCompleted()
        adResponse.setStatusIfNotTimedOut(AdFillStatus.TIMEOUT)
        val metrics = WaterfallMetrics()
        metrics.markStart()
        metrics.setBaseInfo(adResponse.adSource.currentWaterfallId)
        metrics.screenName = adResponse.adSource.adType.value
        // The waterfall report is sent after 5 seconds with whatever status the callbacks have set by then
        ThreadUtils2.postToMainDelayed({ sendWaterfallReportDelayed(metrics, adResponse) }, 5000L)
        // Both callbacks share this adResponse, so the status they set is what the delayed
        // waterfall report reads.
        Rokt.execute2Step(viewName, attributes,LoadCallback(start, adResponse, placement), null, EventCallback(adResponse))
        log("Rokt execute for viewName $viewName")
    }

    private fun sendWaterfallReportDelayed(metrics: WaterfallMetrics, adResponse: AdResponse) {
        sendWaterfallReport(metrics, adResponse)
    }

    @SuppressLint("NewApi")
    fun loadCountryCode(isAndroid13OrHigher: Boolean) {
        log("Start retrieving CountryCode")
        val location = AdManager.getConfig()?.location
        val context = AdManager.getConfig()?.context
        if (location != null && context != null) {
            try {
                val geocoder = Geocoder(context, Locale.getDefault())
                if (isAndroid13OrHigher) {
                    // Android 13+ delivers the result asynchronously through a listener
                    geocoder.getFromLocation(location.latitude, location.longitude, 1) { list: List<Address> ->
                        onCountryCodeReceived(list)
                    }
                } else {
                    // On older APIs this call blocks the calling thread until the geocoder
                    // answers.
                    val list = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                    // Same rule as onCountryCodeReceived: a null or empty result keeps the
                    // previous country code.
                    if (!list.isNullOrEmpty()) {
                        val address = list[0]
                        countryCode = address.countryCode
                        log("countryCode received: " + countryCode)
                    }
                }
            } catch (e: IOException) {
                log("loadCountryCode exception: " + e.message, true)
            } catch (e: IllegalArgumentException) {
                log("loadCountryCode exception: " + e.message, true)
            }
        }
    }

    class LoadCallback(private val startTime: Long, private val adResponse: AdResponse, private val placement: String) : RoktCallback {
        override fun onLoad() {
            log("callBack onLoad")
            // Seconds since executeRokt started, for example 2500 ms gives 2.5.
            val progress = (SystemClock.elapsedRealtime() - startTime) * 1.0f / 1000
            adResponse.setProgress(progress)
            adResponse.status = AdFillStatus.FILLED
            // An impression is sent for each onLoad call.
            sendImpression(adResponse, placement)
        }

        override fun onUnload(reason: UnloadReasons) {
            log("callBack onUnload reason $reason", true)
            // FINISHED leaves the status as set earlier, such as FILLED from onLoad.
            if (reason != UnloadReasons.FINISHED) {
                val progress = (SystemClock.elapsedRealtime() - startTime) * 1.0f / 1000
                adResponse.setProgress(progress)
                adResponse.setErrorMessage("onUnload with reason: $reason")
                // NO_OFFERS and NO_WIDGET count as unfilled; any other reason that is not FINISHED
                // counts as a general error.
                adResponse.status = if (reason == UnloadReasons.NO_OFFERS || reason == UnloadReasons.NO_WIDGET) {
                    AdFillStatus.UNFILLED
                } else {
                    AdFillStatus.GENERAL_ERROR
                }
            }
        }

        /**
         * The loading indicator hints are only logged; no indicator is shown or hidden.
         */
        override fun onShouldShowLoadingIndicator() {
            log("callBack onShouldShowLoadingIndicator")
        }

        override fun onShouldHideLoadingIndicator() {
            log("callBack onShouldHideLoadingIndicator")
        }

    }

    class EventCallback(private val adResponse: AdResponse) : RoktEventCallback {
        override fun onEvent(eventType: RoktEventType, roktEventHandler: RoktEventHandler) {
            // Only this event type produces a click report, sent each time it arrives; all other
            // event types are ignored.
            if (eventType === RoktEventType.FirstPositiveEngagement) {
                log("FirstPositiveEngagement")
                sendClickReport(adResponse)
            }
        }

    }
}
