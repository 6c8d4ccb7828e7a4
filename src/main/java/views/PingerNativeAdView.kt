package views

import ad.api.AdEventListener
import ad.api.BitmapListener
import ad.types.AdDimensions
import ads.AdResponse
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ads.base.BaseNativeAdView
import app.misadex.log.AdLog
import app.resources3.IdRes
import app.resources3.LayoutIds
import misadex.support.AdLabels
import misadex.support.BitmapHelper
import misadex.support.EventTracker
import nativeui.NativeUiAd.Failure

/**
 * An ad of the app's own ad server, built from the response alone: its picture (imgurl) and link
 * (linkurl). A native response also carries details (name, text, button and sponsor labels), which
 * are shown too; their picture and link then take the place of the response's.
 */
class PingerNativeAdView(
    context: Context,
    adInfo: AdResponse,
) : BaseNativeAdView<AdResponse>(context, adInfo, adInfo) {

    override fun prepareView(view: ViewGroup, adInfo: AdResponse, listener: AdEventListener) {
        val details = adInfo.adDetails
        // The details keep the picture in title, the name in url and the text in vastUrl.
        val imageUrl = if (details != null && !details.title.isNullOrEmpty()) details.title else adInfo.videoUrl
        val clickUrl = if (details != null && !details.description.isNullOrEmpty()) details.description else adInfo.impressionUrl
        logDebug("ImageUri [$imageUrl] ClickUrl [$clickUrl]")

        if (imageUrl.isNullOrEmpty()) {
            listener.onAdFailed(this, Failure("Some of the resources are missing", "image"))
            return
        }

        if (details != null) {
            view.findViewById<TextView>(IdRes.ad_title)?.text = details.url
            view.findViewById<TextView>(IdRes.ad_description)?.text = details.vastUrl
            view.findViewById<TextView>(IdRes.ad_cta_button)?.text = AdLabels.getCtaText(details, adInfo)
            view.findViewById<TextView>(IdRes.ad_sponsored_label)?.text = AdLabels.getSponsoredLabel(details, adInfo)
        }

        view.setOnClickListener { onAdClicked(clickUrl) }
        view.findViewById<View>(IdRes.ad_cta_button)?.setOnClickListener { onAdClicked(clickUrl) }

        // The ad counts as loaded once its picture is there; a failed picture fails the ad.
        val imageView = view.findViewById<ImageView>(IdRes.ad_image)
        BitmapHelper.loadImageClamped(context, imageUrl, AdDimensions.bannerAdWidth, AdDimensions.lrecAdHeight, object : BitmapListener {
            override fun onBitmapLoaded(bitmap: Bitmap) {
                imageView?.setImageBitmap(bitmap)
                listener.onAdLoaded(this@PingerNativeAdView)
            }

            override fun onError(url: String) {
                listener.onAdFailed(this@PingerNativeAdView, Failure("Unable to load the image", url))
            }
        })
    }

    private fun onAdClicked(clickUrl: String?) {
        logDebug("onAdClicked")
        EventTracker.handleAdClick(adInfo, clickUrl)
    }

    /**
     * Only logs, and visibility is not forwarded anywhere.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        logDebug("onVisibilityChanged, adId=${adInfo.creativeId}, visible=$visible")
    }

    override fun destroy() {
    }

    override fun getLayoutResId(mainImageAspectRatio: Float): Int = LayoutIds.pinger_layout

    private fun logDebug(message: String) {
        AdLog.debugLogByAdType(adInfo.sourceConfig, "[PingerNativeUIAd] $message")
    }
}
