/*
 * Wraps the Amazon banner SDK as a MellaViaImplementor that shows either a banner or an LREC ad.
 * createView builds a DTBAdRequest with a 20-second auto-refresh, fills the shared parameters map,
 * inflates a layout and places a first DTBAdView in its holder, but starts no request. The first
 * onDestroy then calls loadAd, whose successful bid is fetched into the current adView; that
 * view's onAdLoaded swaps it into the holder and creates a fresh view for the next bid. onResume
 * pauses and later onDestroy calls resume auto-refresh, while onPause stops the request and
 * destroys the views, after which both do nothing until createView runs again.
 */
package ads.provider

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.amazon.device.ads.AdError
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdBannerListener
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.DTBAdView
import com.amazon.device.ads.SDKUtilities
import ad.types.AdDimensions
import ad.types.AdNetworkType
import ads.google.UsPrivacyUtil
import app.ads3.AmazonSdkInitializer
import app.misadex.log.AdLog
import app.resources3.IdRes
import app.resources3.LayoutIds
import app.resources3.StyleIds
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore
import mellavia.MellaViaImplementor
import mellavia.MellaViaListener
import java.util.logging.Level

/** Amazon Ad adapter. */
class AmazonBannerAd : MellaViaImplementor() {
    /**
     * Receives the next bid through fetchAd in loadAd. After each onAdLoaded it is replaced by a
     * new view that is not yet in the holder, so it is not always the view on screen.
     */
    private var adView: DTBAdView? = null
    private var listener: MellaViaListener? = null
    /**
     * The first onDestroy after createView starts the load, and later calls only resume auto-refresh.
     * onResume pauses auto-refresh only once this is true. onPause never resets it.
     */
    private var adLoadStarted = false
    /**
     * Set by createView and cleared by onPause. While it is null, onDestroy and onResume do
     * nothing.
     */
    private var adRequest: DTBAdRequest? = null
    private var adHolder: LinearLayout? = null

    override fun getAdNetworkType(): AdNetworkType = provider

    override fun getTypeName(): String = "33333"

    override fun createView(slotId: String, mellaViaListener: MellaViaListener, context: Context): View {
        logInfo("init(): slotId=$slotId; initialize SDK if needed")
        AmazonSdkInitializer.initialize()

        val adWidth: Int
        val adHeight: Int
        // isBanner picks the banner dimensions; any other value picks the LREC width with the HTML
        // LREC height.
        if (isBanner) {
            adWidth = AdDimensions.bannerAdWidth
            adHeight = AdDimensions.bannerAdHeight
        } else {
            adWidth = AdDimensions.lrecAdWidth
            adHeight = AdDimensions.lrecAdHeightHtml
        }
        val appId = AdManager.getAdLoader().getApplicationId(adNetworkType)
        logInfo("Started creating Amazon paid default ad, Track id: ($appId, $slotId) [adSize=" + adWidth + "x" + adHeight + "]")
        val loader = DTBAdRequest()
        val adSize: DTBAdSize = DTBAdSize(adWidth, adHeight, slotId)
        UsPrivacyUtil.applyToDtbAdSize(adSize)
        logInfo("loaderHashCode=${loader.hashCode()}")
        loader.setSizes(adSize)
        // The 20 here and the "autoRefresh" value written below are set separately, so a change to
        // one must be made to the other as well.
        loader.setAutoRefresh(20)
        parameters["trackId"] = slotId
        parameters["appId"] = appId
        // For example, a width of 300 and a height of 250 give "300x250".
        val size = String.format("%dx%d", adWidth, adHeight)
        parameters["size"] = size
        // Sent as "1" or "0". The test consent string below is added only when this flag is true
        // in test mode.
        parameters["IABTCF_gdprApplies"] = if (MisaDexStore.getInstance().isGdprApplies) "1" else "0"
        // The test consent string is added only when GDPR applies and test mode is on; if either
        // is false, the key is not written at all.
        if (MisaDexStore.getInstance().isGdprApplies && MisaDexStore.getInstance().isTestMode) {
            parameters["IABTCF_TCString"] = "CPJ7oH6PJ7oH6EsABBENBkCoAP_AAH_AAA5QHhNf_X_fbXdj-_59__t0eY1fd_r_v-Qzjhfds-8F2L_W9L0X_0E7NF36pq4KuR4ku3bBIQNtHMnUTUmxaolVrTPsak2Mr6NKJ7LkmnsZe0dYGHtfn91S-ZKZ7_7v_9f73z__vf9979_3P___3_v_7___-____f97_98DwmL_jdvtruxvH403j26NEasq_lP1fAZxwji0beATF_LelYDXqCdgC7dUVYFXI8SWbsAkIGEgCTiIqTYsESqlohkEAIEVcGEEJlyTC2MvKAsADSHx8QoJAlM8vc3kqO94patVs--9-4Tjf_644nXpfh36X_9_OW1_6OAA.f_gAAAAAAAA"
        }
        parameters["useGeoLocation"] = "true"
        parameters["omidPartnerName"] = "Acme"
        parameters["omidPartnerVersion"] = AdManager.getConfig().getVersion()
        parameters["enableLogging"] = (AdLog.getLevel() == Level.ALL).toString()
        parameters["enableTesting"] = AdRegistration.isTestMode().toString()
        parameters["autoRefresh"] = "20"
        UsPrivacyUtil.applyToMap(parameters)

        val adLayout: Int = if (isBanner) {
            LayoutIds.amazon_banner_layout
        } else {
            LayoutIds.amazon_lrec_layout
        }
        val theme = ContextThemeWrapper(context, StyleIds.MisaDexTheme)
        val layout = View.inflate(theme, adLayout, null) as ViewGroup
        // The !! throws if the inflated layout has no view with this id, so both layouts must
        // contain the holder.
        val adHolder = layout.findViewById<LinearLayout>(IdRes.amazon_ad_holder)!!
        // The first view goes into the holder right away, and the listener, request and holder are
        // stored only after that. onDestroy and onPause read these fields later.
        adView = createAdView(context, mellaViaListener, adHolder)
        adHolder.addView(adView)
        this.listener = mellaViaListener
        this.adRequest = loader
        this.adHolder = adHolder
        return layout
    }

    override fun onPause() {
        logInfo(
            "clean(): stopping autoRefresh, destroying loader and " +
                "amazonView, loaderHashCode=${adRequest?.hashCode()}, amazonViewHashCode=${adView?.hashCode()}")
        // The request is stopped and dropped before any views are destroyed, so no refresh can
        // deliver a bid into a view that is being torn down.
        adRequest?.stop()
        adRequest = null
        // adView is passed as the view to keep, so that it is destroyed only once, by the two
        // calls after this one. Every other DTBAdView in the holder, including the one on screen,
        // is destroyed here.
        adHolder?.let { destroyHolderViews(it, adView) }
        adView?.cleanup()
        adView?.destroy()
        adView = null
    }

    /**
     * Despite its name, this starts or resumes ad loading. The first call with a stored listener
     * and request calls loadAd and sets adLoadStarted; later calls only resume auto-refresh. After
     * onPause has cleared adRequest, it does nothing.
     */
    override fun onDestroy() {
        val listener = this.listener
        val adView = this.adRequest
        if (listener != null && adView != null) {
            if (adLoadStarted) {
                logInfo("onShow(): resume autoRefresh, loaderHashCode=${adView.hashCode()}")
                adView.resumeAutoRefresh()
            } else {
                logInfo("onShow(): start ad load, loaderHashCode=${adView.hashCode()}")
                loadAd(listener, adView)
                adLoadStarted = true
            }
        }
    }

    /**
     * Pauses auto-refresh, but only after a load has started and only while the request still
     * exists.
     */
    override fun onResume()
    {
        val loader = adRequest
        if (loader != null && adLoadStarted) {
            logInfo("onHide(): pause autoRefresh, loaderHashCode=${loader.hashCode()}, adLoadStarted")
            loader.pauseAutoRefresh()
        }
    }

    /**
     * Each view's banner listener holds on to the holder and the MellaVia listener, so the
     * replacement it creates on load reports to the same places.
     */
    fun createAdView(context: Context, mellaViaListener: MellaViaListener, adHolderLayout: ViewGroup): DTBAdView {
        return DTBAdView(context, object : DTBAdBannerListener {
            override fun onAdLoaded(adView: View?) {
                logInfo("DTBAdBannerListener.onAdLoaded SDK callback, viewHashCode=${adView?.hashCode()}")
                // Removes every child and destroys each other DTBAdView, but keeps the loaded view
                // so that it can be added back as the holder's only child.
                destroyHolderViews(adHolderLayout, adView)
                adHolderLayout.addView(adView)
                mellaViaListener.onAdLoaded()
                // Prepares a fresh, unattached view for the next auto-refresh bid, because the
                // loaded view now belongs to the holder.
                this@AmazonBannerAd.adView = createAdView(context, mellaViaListener, adHolderLayout)
            }

            override fun onAdClicked(adView: View?) {
                logInfo("DTBAdBannerListener.onAdClicked SDK callback, viewHashCode=${adView?.hashCode()}")
                mellaViaListener.onAdClicked()
            }

            // A failure is only reported. The holder and adView stay as they were, so the view
            // shown before stays visible.
            override fun onAdFailed(adView: View?) {
                logDebug("DTBAdBannerListener.onAdFailed SDK callback, viewHashCode=${adView?.hashCode()}")
                mellaViaListener.onAdError("DTBAdBannerListener.onAdFailed")
            }

            override fun onAdClosed(adView: View?) {
                logInfo("DTBAdBannerListener.onAdClosed SDK callback, viewHashCode=${adView?.hashCode()}")
            }

            override fun onAdLeftApplication(adView: View?) {
                logInfo("DTBAdBannerListener.onAdLeftApplication SDK callback, viewHashCode=${adView?.hashCode()}")
            }

            override fun onAdOpen(adView: View?) {
                logInfo("DTBAdBannerListener.onAdOpen SDK callback, viewHashCode=${adView?.hashCode()}")
            }

            override fun onImpressionFired(adView: View?) {
                logInfo("DTBAdBannerListener.onImpressionFired SDK callback, viewHashCode=${adView?.hashCode()}")
            }
        })
    }

    /**
     * Removes every child of holder. Each DTBAdView among them, except keep, is also cleaned up
     * and destroyed; other views are only removed.
     */
    private fun destroyHolderViews(holder: ViewGroup, keep: View?) {
        // The children are copied first because removeAllViews empties the list that getChildAt
        // reads from.
        val oldViews = (0 until holder.childCount).map { holder.getChildAt(it) }
        holder.removeAllViews()
        for (old in oldViews) {
            if (old !== keep && old is DTBAdView) {
                old.cleanup()
                old.destroy()
            }
        }
    }

    /**
     * Bid results reach the ad through two steps: this callback gets the bid, and the DTBAdView
     * listener made by createAdView reports the rendered ad.
     */
    fun loadAd(mellaViaListener: MellaViaListener, loader: DTBAdRequest) {
        logInfo("loadAd(): loaderHashCode=${loader.hashCode()}")
        loader.loadAd(object : DTBAdCallback {
            override fun onSuccess(response: DTBAdResponse) {
                logInfo(
                        "DTBAdCallback.onSuccess SDK callback, dtbAdResponseHashCode=${response.hashCode()}, loaderHashCode=${loader.hashCode()}")
                // adView is read when the callback runs, not when loadAd was called. If onPause
                // has already cleared it, the bid is dropped and the listener is not told.
                val amazonView = adView

                if (amazonView != null) {
                    val bidInfo = SDKUtilities.getBidInfo(response)
                    logInfo("Start loading ad from BidResponse, viewHashCode=${amazonView.hashCode()}, bidHtml: $bidInfo")
                    amazonView.fetchAd(bidInfo)
                }
            }

            override fun onFailure(errorResponse: AdError) {
                // For example, code NO_FILL with message "none" gives "errorCode: NO_FILL,
                // message: none".
                val error = "errorCode: ${errorResponse.getCode()}, message: ${errorResponse.getMessage()}"
                logDebug("DTBAdCallback.onFailure SDK callback, $error")
                mellaViaListener.onAdError(error)
            }
        })
    }

    companion object {
        @JvmField
        val provider = AdNetworkType.Amazon
    }
}
