/*
 * Picks the AdTask that will check and present a fetched full-screen ad, based on the network type
 * in adInfo.request. Static HTML networks get an HtmlAdChecker, VAST networks a VastHtmlAdChecker,
 * and native networks a NativeUiAdChecker around a native view built on the current activity. Any
 * other type is wrapped as a cached BaseAdHandle. Each branch casts response with an unchecked
 * `as`, so a payload of the wrong type for its network throws ClassCastException. The same
 * AuctionLock goes to every task.
 */
package app.ads.fullscreen

import ads.AdDetails
import ads.AdResponse
import ad.api.BaseAdHandle
import com.galvidex.misadex.fetcher.implementors.common.helper.AdViewHolder
import com.galvidex.misadex.managers.AdManager
import misadex.common.HtmlAdChecker
import misadex.common.NativeUiAdChecker
import ad.fetch2.AuctionLock
import ad.nativeparse.AdRequestResult
import ad.core.AdTask
import ad.types.AdNetworkType
import checker.VastHtmlAdChecker
import app.ads.views.GoogleNativeAdView
import views.AdDetailsNativeAdView

object AdPresenterFactory {
    @JvmStatic
    fun createPresenter(adInfo: AdResponse, response: Any, semaphore: AuctionLock): AdTask {
        // For example, a response whose request is AdNetworkType.VASTSmaato falls into the second
        // branch and yields a VastHtmlAdChecker over an AdRequestResult.
        return when (adInfo.request) {
            AdNetworkType.IabStatic,
            AdNetworkType.PubmaticApiStatic,
            AdNetworkType.RubiconApi,
            AdNetworkType.InMobi,
            AdNetworkType.VerveApiStatic,
            AdNetworkType.VrtcalApiStatic,
            AdNetworkType.OpenX,
            AdNetworkType.OpenxApiStatic,
            AdNetworkType.SmaatoApiStatic2,
            AdNetworkType.SmaatoApiStaticOpenRTB,
            AdNetworkType.MobileFuseApiStaticOpenRTB,
                -> {
                var result = response as AdRequestResult
                HtmlAdChecker(adInfo, result, semaphore)
            }

            AdNetworkType.VASTIab,
            AdNetworkType.VASTInMobi,
            AdNetworkType.VASTVrtcal,
            AdNetworkType.VASTVerve,
            AdNetworkType.VASTSmaato,
            AdNetworkType.VASTSmaatoOpenRTB,
                -> {
                var result2 = response as AdRequestResult
                VastHtmlAdChecker(adInfo, result2, semaphore)
            }

            AdNetworkType.SmaatoApiNative2,
            AdNetworkType.PubmaticApiNative,
            AdNetworkType.SmaatoApiNativeOpenRTB,
            AdNetworkType.InMobiApiNativeOpenRTB,
                -> {
                // The view is built on whichever activity is current when this call runs, not the
                // one current when the ad was fetched.
                val activity = AdManager.getCurrentActivity()
                var adDetails = response as AdDetails
                NativeUiAdChecker(AdDetailsNativeAdView(activity, adDetails, adInfo), semaphore)
            }

            AdNetworkType.GoogleSdkNative -> {
                val activity2 = AdManager.getCurrentActivity()
                // Google SDK native payloads are AdViewHolder rather than AdDetails, so they need
                // their own branch and view class.
                var adDetails2 = response as AdViewHolder

                NativeUiAdChecker(GoogleNativeAdView(activity2, adDetails2, adInfo), semaphore)
            }

            else ->
                // Any other network type, including a missing one.
                CachedAdRequest(response as BaseAdHandle, semaphore)
        }
    }
}
