/*
 * Gives callers one shared entry point for inbox native ads: getNativeAd wraps the facade's
 * default ad config in an inbox item, renderNativeAd binds that ad's tracking views, and the other
 * methods pass their Long straight to an InboxNativeAdHandler method. getNativeAd and
 * renderNativeAd share the impressionPending flag, so message 6004 is sent only when a render
 * follows a successful fetch.
 */
package app.ads.nativead

import ad.model.AdInfo
import ad.refresh.InboxNativeAdHandler
import android.view.ViewGroup
import com.galvidex.misadex.managers.AdManagerFacade
import com.galvidex.common.messaging.RequestService
import inbox.NativeAdInboxItem

object NativeAdHelper {

    /**
     * Shared by all callers, so several fetches before one render still send a single message.
     */
    private var impressionPending = false

    @JvmStatic
    fun getNativeAd(): NativeAdInboxItem? {
        return when (val ad = AdManagerFacade.getDefaultAdConfig()) {
            null -> null
            else -> {
                // A null default config returns null without touching the flag.
                impressionPending = true
                NativeAdInboxItem(
                    itemId = ad.getPriority().toString(),
                    timestamp = ad.getExpiryTime(),
                    nativeInaAd = ad
                )
            }
        }
    }

    @JvmStatic
    fun delayAdLoad(time: Long) {
        InboxNativeAdHandler.handleNativeAdClick(time)
    }

    @JvmStatic
    fun clearAds() {
        InboxNativeAdHandler.handleNativeAdDelete()
    }

    @JvmStatic
    fun setAdTimeout(time: Long) {
        InboxNativeAdHandler.handleNativeAdHide(time)
    }

    @JvmStatic
    fun setAdRefreshInterval(interval: Long) {
        InboxNativeAdHandler.handleNativeAdImpression(interval)
    }

    @JvmStatic
    fun setAdCacheTime(time: Long) {
        InboxNativeAdHandler.handleNativeAdShow(time)
    }

    @JvmStatic
    fun renderNativeAd(nativeAdView: ViewGroup, nativeInaAd: Any) {
        (nativeInaAd as? AdInfo)?.let { adInfo ->
            InboxNativeAdHandler.updateAdTrackingViews(nativeAdView, adInfo)
        }
        if (impressionPending) {
            impressionPending = false
            RequestService.getInstance().sendMessage(6004)
        }
    }
}
