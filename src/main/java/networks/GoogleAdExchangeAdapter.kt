/*
 * Stores the ad unit id at createAd, then requestAd posts loadAdView to the main thread, which
 * builds the view, attaches a listener and starts the load. The listener turns SDK callbacks into
 * the base class's ready, error and impression calls and sets the flag isLoaded reports. createAd
 * must run before requestAd, or the request is skipped. Pausing and destroying are also posted and
 * act on the stored view.
 */
package networks

import ad.api.AdContext
import ads.core.AdManagerUtils
import ads.google.GoogleRequestParamHelper
import android.view.View
import app.ads3.GoogleSdkInitializer
import app.ads.CommaList
import auction.AuctionAdapterBase
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexPreferences
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import misadex.support.AdEventHelper
import misadex.support.AdLogger
import misadex.support.ThreadUtils2

/**
 * Loads a Google Ad Exchange banner (BANNER size) or rect (MEDIUM_RECTANGLE) as an Ad Manager view.
 * The track id is the ad unit id. The view is created and loaded on the main thread.
 */
class GoogleAdExchangeAdapter(private val isBanner: Boolean) : AuctionAdapterBase() {
    private var adUnitId: String? = null
    private var adView: AdManagerAdView? = null
    private var loaded = false

    override fun createAd(context: AdContext, prefs: MisaDexPreferences, trackIds: CommaList) {
        GoogleSdkInitializer.initialize()
        adUnitId = trackIds.raw
    }

    override fun requestAd() {
        ThreadUtils2.postToMain { loadAdView() }
    }

    private fun loadAdView() {
        val unitId = adUnitId
        // The id is null when createAd has not run and empty when the track id was empty; in both
        // cases skipRequest is called and no view is built.
        if (unitId.isNullOrEmpty()) {
            skipRequest("adUnitId is null")
            return
        }
        val view = AdManagerAdView(AdManager.getConfig().context)
        view.adUnitId = unitId
        view.setAdSizes(if (isBanner) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE)
        view.adListener = object : AdListener() {
            override fun onAdLoaded() {
                logDebug(AdLogger.getCurrentCallbackName())
                loaded = true
                onAdReady()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                logDebug(AdLogger.getCallbackName("loadAdError: " + adError.message))
                // The flag is true only for the SDK's no-fill code, so a no-fill is reported apart
                // from other load errors.
                reportError(
                    "onAdFailedToLoad errorCode: " + adError.code + " message: " + adError.message,
                    adError.code == AdRequest.ERROR_CODE_NO_FILL
                )
            }

            override fun onAdClicked() {
                logDebug(AdLogger.getCurrentCallbackName())
                AdEventHelper.trackAdDisplay(adInfo, null)
            }

            override fun onAdImpression() {
                logDebug(AdLogger.getCurrentCallbackName())
                onImpression()
            }
        }
        // The view is stored before the load starts, so getView, setPaused and destroy can reach
        // it while the load is pending.
        adView = view

        val adRequestBuilder = AdManagerUtils.createRequestBuilder(adInfo, formatLogMessage(""))
        GoogleRequestParamHelper.addRdpToAdRequest(adRequestBuilder)
        view.loadAd(adRequestBuilder.build())
        // This is called once loadAd has been issued; the outcome arrives later through the
        // listener.
        markRequested()
    }

    override fun isLoaded(): Boolean = loaded

    override fun getView(): View? = adView

    /**
     * The view is resumed while it is visible and paused otherwise.
     */
    override fun setPaused(isVisible: Boolean) {
        // With no view yet, nothing is posted.
        val view = adView ?: return
        ThreadUtils2.postToMain {
            if (isVisible) view.resume() else view.pause()
        }
    }

    override fun destroy() {
        // The view is destroyed on the main thread.
        ThreadUtils2.postToMain {
            adView?.destroy()
            // The field is cleared so getView returns null and later setPaused calls post nothing.
            adView = null
        }
    }
}
