/*
 * Binds a Vungle NativeAd into a layout chosen by ad format. prepareView checks that a title and
 * an app icon are present, and if either is missing it reports a failure and stops. Otherwise it
 * fills the text views, puts a fresh MediaView in the media container and registers the layout and
 * its clickable views with the ad before reporting the load. destroy undoes that registration, and
 * visibility changes are only logged.
 */
package app.ads.views

import misadex.support.AdLabels
import misadex.support.ValidationErrors
import ads.AdResponse
import ad.api.AdEventListener
import ad.types.AdFormat
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.misadex.log.AdLog
import app.ads.base.BaseNativeAdView
import app.resources3.IdRes
import app.resources3.LayoutIds
import app.resources3.StringIds
import com.vungle.ads.NativeAd
import com.vungle.ads.internal.ui.view.MediaView
import nativeui.NativeUiAd.Failure

class VungleNativeAdView(
    context: Context,
    nativeAd: NativeAd,
    adInfo: AdResponse,
) : BaseNativeAdView<NativeAd>(context, nativeAd, adInfo) {

    override fun prepareView(view: ViewGroup, nativeAd: NativeAd, listener: AdEventListener) {
        logDebug("prepareView")

        val title = nativeAd.adTitle
        val description = nativeAd.adBodyText
        // The app icon serves as the ad's image and is the value checked as "image" below.
        val imageUrl = nativeAd.appIcon
        val cta = AdLabels.resolveAdvertiser(adInfo, nativeAd.adCallToActionText)
        val sponsored = AdLabels.resolveSponsor(adInfo, null, context.getString(StringIds.sponsored_label))

        logDebug("Title [$title]")
        logDebug("Description [$description]")
        logDebug("ImageUri [$imageUrl]")
        logDebug("CTA [$cta]")
        logDebug("Sponsored [$sponsored]")

        // Only title and image are required; description, CTA and sponsor text may be empty.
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

        val mediaView = attachMediaView(view)
        val titleView = view.findViewById<TextView>(IdRes.ad_title)
        val descriptionView = view.findViewById<TextView>(IdRes.ad_description)
        val ctaView = view.findViewById<TextView>(IdRes.ad_cta_button)
        val sponsoredView = view.findViewById<TextView>(IdRes.ad_sponsored_label)
        val imageView = view.findViewById<ImageView>(IdRes.ad_image)
        titleView.text = title
        descriptionView.text = description
        ctaView.text = cta
        sponsoredView.text = sponsored

        // The image view is not in this list; it is handed to registerViewForInteraction as its
        // own argument.
        val clickableViews = listOf(
            mediaView,
            titleView,
            descriptionView,
            ctaView,
            sponsoredView,
        )

        // The root must be a FrameLayout or the cast throws; the load is reported only after
        // registration succeeds.
        adViewHolder.registerViewForInteraction(view as FrameLayout, mediaView, imageView, clickableViews)
        listener.onAdLoaded(this)
    }

    override fun destroy() {
        // Undoes the registration made in prepareView.
        adViewHolder?.unregisterView()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        logDebug("onVisibilityChanged, adId=${adInfo.creativeId}, visible=$visible")
    }

    override fun getLayoutResId(mainImageAspectRatio: Float): Int {
        // BANNER gets the banner layout; every other format, RECT included, gets the landscape
        // lrec layout.
        return if (AdFormat.BANNER == adInfo.adSource.adType) {
            LayoutIds.vungle_native_layout_banner
        } else {
            LayoutIds.vungle_native_layout_lrec_landscape
        }
    }

    /**
     * Clears the container before adding, so each prepareView call leaves exactly one MediaView in
     * it.
     */
    private fun attachMediaView(view: ViewGroup): MediaView {
        val mediaContent = view.findViewById<RelativeLayout>(IdRes.ad_media_container)
        mediaContent.visibility = View.VISIBLE

        val mediaView = MediaView(view.context)
        mediaView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )
        mediaContent.removeAllViews()
        mediaContent.addView(mediaView)
        return mediaView
    }

    private fun logDebug(message: String) {
        AdLog.debugLogByAdType(adInfo.sourceConfig, "[VungleNativeUIAd] $message")
    }
}
