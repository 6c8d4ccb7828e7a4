/*
 * Wraps a Google Ad Manager banner or medium-rectangle view as a MellaViaImplementor. createView
 * sizes the view, sets its ad unit and listener, records the size and ad unit in the parameters
 * map, registers for dispatched message 1049 and loads at once. Each such message reloads the ad
 * on the main thread when the network is unmetered. onPause unregisters and destroys the view;
 * until createView runs again, later loads, pauses and resumes find no view and do nothing.
 */
package ads.provider

import android.content.Context
import android.os.Message
import android.view.View
import ad.types.AdNetworkType
import ads.core.AdManagerUtils
import ads.google.GoogleRequestParamHelper
import misadex.support.NetworkTypes
import misadex.support.ThreadUtils2
import app.ads3.GoogleSdkInitializer
import app.messaging3.MessageDispatcher
import app.messaging.MessageHandler
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.galvidex.misadex.managers.MisadexFeatureFlags
import mellavia.MellaViaImplementor
import mellavia.MellaViaListener

/** AdAdapter for Google */
class GoogleAdManagerBannerAd : MellaViaImplementor(), MessageHandler {
    /**
     * Set in createView and cleared in onPause. loadAd, onDestroy and onResume act only while it
     * is non-null.
     */
    private var adView: AdManagerAdView? = null

    override fun getAdNetworkType(): AdNetworkType = provider

    override fun getTypeName(): String = "11111"

    override fun createView(trackId: String, mellaViaListener: MellaViaListener, context: Context): View {
        GoogleSdkInitializer.initialize()

        val adView = AdManagerAdView(context)

        // Registration happens before the view is stored, so a message that arrives early calls
        // loadAd while adView is still null, and that call does nothing.
        MessageDispatcher.register(this, 1049)

        // Set the ad sizes.
        if (isBanner) {
            // The adaptive size is tried first; when it is null, only the two fixed banner sizes
            // are offered.
            val adaptiveBannerSize = AdManagerUtils.getAdaptiveBannerSize(context)
            if (adaptiveBannerSize != null) {
                adView.setAdSizes(adaptiveBannerSize, AdSize.LARGE_BANNER, AdSize.BANNER)
            } else {
                adView.setAdSizes(AdSize.LARGE_BANNER, AdSize.BANNER)
            }
        } else {
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE)
        }
        // If adSizes is null, the safe call passes null on and toString records the text "null".
        parameters["size"] = adView.adSizes?.toList().toString()

        // Set the ad unit ID.
        adView.adUnitId = trackId
        parameters["trackId"] = trackId

        GoogleRequestParamHelper.addCoppaFlag(parameters)

        // Set the ad listener.
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                logInfo("onAdLoaded")
                mellaViaListener.onAdLoaded()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // For example, code 3 with message "No fill" gives "onAdFailedToLoad errorCode: 3
                // message: No fill".
                val error = "onAdFailedToLoad errorCode: " + loadAdError.code + " message: " + loadAdError.message

                logDebug(error)
                mellaViaListener.onAdError(error)
            }

            override fun onAdImpression() {
                logInfo("onAdImpression")
            }

            override fun onAdClosed() {
                logInfo("onAdClosed")
            }

            override fun onAdOpened() {
                logInfo("onAdOpened")
            }

            override fun onAdClicked() {
                logInfo("onAdClicked")
                mellaViaListener.onAdClicked()
            }
        }

        // The field must be set before loadAd, because loadAd loads through the field and not
        // through the local view.
        this.adView = adView
        loadAd()
        return adView
    }

    /**
     * The message content is ignored. Reloading happens only on an unmetered network and is posted
     * to the main thread, where the ad view is used.
     */
    override fun handleMessage(message: Message?) {
        if (NetworkTypes.isNetworkUnmetered()) {
            ThreadUtils2.postToMain {
                loadAd()
            }
        }
    }

    override fun onPause() {
        MessageDispatcher.unregister(this)
        if (adView != null) {
            logInfo("clean")
            adView?.destroy()
            adView = null
        }
    }

    /**
     * Despite its name, this resumes the ad view.
     */
    override fun onDestroy() {
        logInfo("resume")
        adView?.resume()
    }

    /**
     * Despite its name, this pauses the ad view.
     */
    override fun onResume() {
        logInfo("pause")
        adView?.pause()
    }

    fun loadAd() {
        logInfo("LoadAd Requested.")

        // A new request, with the RDP setting added, is built on every call, including each reload
        // from a message.
        val adManagerAdRequest = GoogleRequestParamHelper.addRdpToAdRequest(AdManagerUtils.createRequestBuilder()).build()
        // The flag only affects this log line; the request above is built the same way either way.
        if (MisadexFeatureFlags.isFeatureDisabled) {
            logInfo("CCPA Switch Enabled - Google RDP = 1")
        }
        adView?.loadAd(adManagerAdRequest)
    }

    companion object {
        val provider = AdNetworkType.GoogleAdExchange

        @JvmStatic
        fun getProviderTypeName(): String = provider.type
    }
}
