/*
 * Turns a Facebook NativeAd into the app's native ad view. prepareView reads the headline, body,
 * call to action and sponsor label, and fails through the listener when the headline is empty.
 * Otherwise it fills the text views, puts a new MediaView into the media container, adds the ad
 * choices icon when the layout has that container, registers the views with the ad and then
 * reports the ad loaded.
 */
package views

import ad.api.AdEventListener
import ad.types.AdFormat
import ads.AdResponse
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.ads.base.BaseNativeAdView
import app.misadex.log.AdLog
import app.resources3.IdRes
import app.resources3.LayoutIds
import app.resources3.StringIds
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import misadex.support.AdLabels
import misadex.support.ValidationErrors
import nativeui.NativeUiAd.Failure

/**
 * Fills the layout from a Facebook NativeAd and registers it for clicks; the SDK tracks
 * impressions and clicks of the registered views.
 */
class FacebookNativeAdView(
    context: Context,
    nativeAd: NativeAd,
    adInfo: AdResponse,
) : BaseNativeAdView<NativeAd>(context, nativeAd, adInfo) {

    override fun prepareView(view: ViewGroup, nativeAd: NativeAd, listener: AdEventListener) {
        logDebug("prepareView")

        // Headline and body are used as the SDK returns them; only the headline is validated
        // below, so an empty body is shown as is.
        val title = nativeAd.adHeadline
        val description = nativeAd.adBodyText
        val cta = AdLabels.resolveAdvertiser(adInfo, nativeAd.adCallToAction)
        // Both the SDK's translated label and the app's own sponsored string go to AdLabels, which
        // picks the text.
        val sponsored = AdLabels.resolveSponsor(adInfo, nativeAd.sponsoredTranslation, context.getString(StringIds.sponsored_label))

        // These are logged before validation, so a rejected ad's fields still appear in the debug
        // log.
        logDebug("Title [$title]")
        logDebug("Description [$description]")
        logDebug("CTA [$cta]")
        logDebug("Sponsored [$sponsored]")

        // Only the title is checked; the media comes from the SDK's own media view.
        val notFilledFields = ValidationErrors()
            .addField("title", title)
            .emptyFieldKeys

        // Returning here leaves the views empty and unregistered, and the listener gets onAdFailed
        // and never onAdLoaded for this call.
        if (notFilledFields.isNotEmpty()) {
            listener.onAdFailed(
                this,
                Failure("Some of the resources are missing", ValidationErrors.formatEmptyFieldMessages(notFilledFields)),
            )
            return
        }

        // The media view has to exist before registerViewForInteraction, which takes it both as
        // the media view and as one of the clickable views.
        val mediaView = attachMediaView(view)
        val titleView = view.findViewById<TextView>(IdRes.ad_title)
        val descriptionView = view.findViewById<TextView>(IdRes.ad_description)
        val ctaView = view.findViewById<TextView>(IdRes.ad_cta_button)
        val sponsoredView = view.findViewById<TextView>(IdRes.ad_sponsored_label)
        titleView.text = title
        descriptionView.text = description
        ctaView.text = cta
        sponsoredView.text = sponsored

        // The ad choices container is optional in the layout.
        view.findViewById<RelativeLayout>(IdRes.facebook_ad_choices_container)?.let { container ->
            val adOptionsView = AdOptionsView(context, nativeAd, view as? NativeAdLayout)
            adOptionsView.setSingleIcon(true)
            container.visibility = View.VISIBLE
            container.addView(adOptionsView)
        }

        // The clickable views are the media, title, body and call to action; the sponsored label
        // and the ad choices icon are not in this list.
        nativeAd.registerViewForInteraction(view, mediaView, listOf<View>(mediaView, titleView, descriptionView, ctaView))
        // This is reported only after registration, so listeners receive a view that is already
        // tied to the ad.
        listener.onAdLoaded(this)
    }

    override fun destroy() {
        // Only unregisters the views; the ad itself belongs to the loader.
        adViewHolder.unregisterView()
    }

    /**
     * Only logs, and visibility is not forwarded to the ad.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        logDebug("onVisibilityChanged, adId=${adInfo.creativeId}, visible=$visible")
    }

    override fun getLayoutResId(mainImageAspectRatio: Float): Int {
        // Only BANNER gets the banner layout; every other format uses the LREC layout.
        return if (AdFormat.BANNER == adInfo.adSource.adType) {
            LayoutIds.facebook_native_layout_banner
        } else {
            LayoutIds.facebook_native_layout_lrec
        }
    }

    /**
     * Clearing the container first means only one MediaView remains when prepareView runs again on
     * the same layout; the new view fills the container.
     */
    private fun attachMediaView(view: ViewGroup): MediaView {
        val mediaContent = view.findViewById<RelativeLayout>(IdRes.ad_media_container)
        mediaContent.visibility = View.VISIBLE
        val mediaView = MediaView(view.context)
        mediaView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT,
        )
        mediaContent.removeAllViews()
        mediaContent.addView(mediaView)
        return mediaView
    }

    /**
     * Each line gets a fixed prefix and is routed by the response's source config.
     */
    private fun logDebug(message: String) {
        AdLog.debugLogByAdType(adInfo.sourceConfig, "[FacebookNativeUIAd] $message")
    }
}
