package views

import ad.api.AdEventListener
import ad.types.AdDimensions
import ad.types.AdFormat
import ads.AdDetails
import ads.AdResponse
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ad.api.BitmapListener
import app.ads.base.BaseNativeAdView
import app.misadex.log.AdLog
import app.resources3.IdRes
import app.resources3.LayoutIds
import misadex.support.AdLabels
import misadex.support.BitmapHelper
import misadex.support.EventTracker
import misadex.support.ValidationErrors
import nativeui.NativeUiAd.Failure

/**
 * A native ad of an OpenRTB native response, drawn into the app's own layout. The parser keeps the
 * title asset in url, the icon in title, the main image in name and the description in vastUrl;
 * the landing page is in description, the click trackers in errorTrackers, the impression trackers
 * in clickTrackers and the one-second-visible trackers in viewTrackers.
 */
class AdDetailsNativeAdView(
    context: Context,
    adDetails: AdDetails,
    adInfo: AdResponse,
) : BaseNativeAdView<AdDetails>(context, adDetails, adInfo) {

    private val handler = Handler(Looper.getMainLooper())
    private var impressionSent = false
    private var viewableSent = false
    private var visible = false

    override fun prepareView(view: ViewGroup, adDetails: AdDetails, listener: AdEventListener) {
        logDebug("prepareView")

        val title = adDetails.url
        val description = adDetails.vastUrl
        // The main image is shown; without one the icon takes its place.
        val imageUrl = if (adDetails.name.isNullOrEmpty()) adDetails.title else adDetails.name
        val cta = AdLabels.getCtaText(adDetails, adInfo)
        val sponsored = AdLabels.getSponsoredLabel(adDetails, adInfo)

        logDebug("Title [$title]")
        logDebug("Description [$description]")
        logDebug("ImageUri [$imageUrl]")
        logDebug("CTA [$cta]")
        logDebug("Sponsored [$sponsored]")

        // Only title and image are checked, so description and CTA may be blank.
        val notFilledFields = ValidationErrors()
            .addField("title", title)
            .addField("image", imageUrl)
            .emptyFieldKeys

        if (notFilledFields.isNotEmpty()) {
            listener.onAdFailed(
                this,
                Failure("Some of the resources are missing", ValidationErrors.formatEmptyFieldMessages(notFilledFields)),
            )
            return
        }

        adInfo.videoUrl = imageUrl
        view.findViewById<TextView>(IdRes.ad_title)?.text = title
        view.findViewById<TextView>(IdRes.ad_description)?.text = description
        view.findViewById<TextView>(IdRes.ad_cta_button)?.text = cta
        view.findViewById<TextView>(IdRes.ad_sponsored_label)?.text = sponsored

        // A click anywhere on the ad fires the click trackers and opens the landing page.
        view.setOnClickListener { onAdClicked(adDetails) }
        view.findViewById<View>(IdRes.ad_cta_button)?.setOnClickListener { onAdClicked(adDetails) }

        // The ad counts as loaded once its image is there; a failed image fails the ad.
        val imageView = view.findViewById<ImageView>(IdRes.ad_image)
        BitmapHelper.loadImageClamped(context, imageUrl, AdDimensions.bannerAdWidth, AdDimensions.lrecAdHeight, object : BitmapListener {
            override fun onBitmapLoaded(bitmap: Bitmap) {
                imageView?.setImageBitmap(bitmap)
                listener.onAdLoaded(this@AdDetailsNativeAdView)
            }

            override fun onError(url: String) {
                listener.onAdFailed(this@AdDetailsNativeAdView, Failure("Unable to load the image", url))
            }
        })
    }

    private fun onAdClicked(adDetails: AdDetails) {
        logDebug("onAdClicked")
        EventTracker.fireUrls(adInfo.sourceConfig, "click", adDetails.errorTrackers, adInfo)
        EventTracker.handleAdClick(adInfo, adDetails.description)
    }

    /**
     * The impression trackers fire the first time the ad is shown; the one-second-visible trackers
     * once it has stayed visible for a second.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        logDebug("onVisibilityChanged, adId=${adInfo.creativeId}, visible=$visible")
        this.visible = visible
        if (!visible) {
            handler.removeCallbacksAndMessages(null)
            return
        }
        if (!impressionSent) {
            impressionSent = true
            EventTracker.fireUrls(adInfo.sourceConfig, "impression", adViewHolder.clickTrackers, adInfo)
            EventTracker.fireUrls(adInfo.sourceConfig, "impression", adViewHolder.unusedList, adInfo)
        }
        if (!viewableSent) {
            handler.postDelayed({
                if (this.visible && !viewableSent) {
                    viewableSent = true
                    EventTracker.fireUrls(adInfo.sourceConfig, "viewable", adViewHolder.viewTrackers, adInfo)
                }
            }, 1000L)
        }
    }

    override fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }

    override fun getLayoutResId(mainImageAspectRatio: Float): Int {
        // Rects use the landscape or portrait layout by the image's aspect ratio.
        return when (adInfo.adSource.adType) {
            AdFormat.RECT -> if (mainImageAspectRatio >= 1f) {
                LayoutIds.default_native_lrec_landscape
            } else {
                LayoutIds.default_native_lrec_portrait
            }
            AdFormat.FULL_SCREEN -> LayoutIds.default_native_fullscreen
            else -> LayoutIds.default_native_banner
        }
    }

    private fun logDebug(message: String) {
        AdLog.debugLogByAdType(adInfo.sourceConfig, "[AdDetailsNativeUIAd] $message")
    }
}
