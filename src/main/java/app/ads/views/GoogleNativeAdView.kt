/*
 * Renders a Google ad held in an AdViewHolder, which carries either a ready AdManagerAdView or a
 * NativeAd that still has to be bound into a NativeAdView layout. prepareView stamps the load time
 * and, in the AdManagerAdView case, reports a load at once. In the NativeAd case, populateAdView
 * checks the required assets, fills the layout and reports a load or a failure to the listener.
 * getView wraps the AdManagerAdView in a centered layout once and reuses it, while visibility
 * changes (pause or resume) and destroy (release of the holder) are posted to the main thread.
 */
package app.ads.views

import misadex.support.AdLabels
import misadex.support.DeviceUtils2
import misadex.support.ThreadUtils2
import misadex.support.ValidationErrors
import ads.AdResponse
import ads.core.AdManagerUtils
import ad.api.AdEventListener
import ad.types.AdFormat
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.misadex.log.AdLog
import app.ads.base.BaseNativeAdView
import app.resources3.AttrIds
import app.resources3.IdRes
import app.resources3.LayoutIds
import app.resources3.StringIds
import app.resources3.StyleIds
import app.ui.ext.resolveColorWithTheme
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.galvidex.misadex.fetcher.implementors.common.helper.AdViewHolder
import com.galvidex.misadex.managers.AdManager
import nativeui.NativeUiAd.Failure

internal class GoogleNativeAdView(
    context: Context,
    googleSdkAdResponse: AdViewHolder,
    adInfo: AdResponse,
) : BaseNativeAdView<AdViewHolder>(context, googleSdkAdResponse, adInfo) {

    /**
     * Set by prepareView; while it is still 0, the elapsed time isExpired computes is far above
     * one hour, so the ad counts as expired.
     */
    private var loadTimeMillis: Long = 0
    /**
     * Centered wrapper built on the first getView call and returned unchanged on later calls.
     */
    private var cachedView: View? = null

    /**
     * Null when the holder has no NativeAd or the ad has no rating; a rating of 4.5 becomes 4.5f.
     */
    override fun getStarRating(googleSdkAdResponse: AdViewHolder): Float? =
        googleSdkAdResponse.nativeAd?.starRating?.toFloat()

    override fun prepareView(view: ViewGroup, googleSdkAdResponse: AdViewHolder, listener: AdEventListener) {
        loadTimeMillis = System.currentTimeMillis()
        // The AdManagerAdView needs no binding, so the load is reported and the native branch is
        // skipped even if a NativeAd is also present.
        googleSdkAdResponse.adManagerAdView?.let {
            listener.onAdLoaded(this)
            return
        }
        // The ViewGroup must be a NativeAdView here or the cast throws. When the holder has
        // neither an AdManagerAdView nor a NativeAd, the listener is never called.
        googleSdkAdResponse.nativeAd?.let { nativeAd ->
            populateAdView(nativeAd, view as NativeAdView, listener)
        }
    }

    override fun destroy() {
        val adView = this
        // Release runs on the main thread, where Android views are handled.
        ThreadUtils2.postToMain { releaseAdView(adView) }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        logDebug("onVisibilityChanged, adId=${adInfo.creativeId}, visible=$visible")
        val view = adViewHolder.adManagerAdView
        // The holder hears of every change, even when there is no AdManagerAdView to pause or
        // resume.
        adViewHolder.onVisibilityChanged(visible)
        if (view != null) {
            val adView = this
            // True resumes the view and false pauses it, on the main thread because it acts on an
            // Android view.
            ThreadUtils2.postToMain { resumeOrPause(visible, view, adView) }
        } else {
            logDebug("onVisibilityChanged, adManagerAdView is null")
        }
    }

    override fun getView(): View {
        // Only the AdManagerAdView case gets a wrapper; if wrapping yields null, the base view is
        // returned instead.
        adViewHolder?.adManagerAdView?.let { adManagerAdView ->
            return cachedView ?: AdManagerUtils.wrapInCenteredLayout(adManagerAdView).apply {
                cachedView = this
            } ?: super.getView()
        }

        return super.getView()
    }

    override fun isExpired(): Boolean {
        // Expires one hour after loading
        return super.isExpired() || System.currentTimeMillis() - loadTimeMillis > 3600000L
    }

    /**
     * RECT and FULL_SCREEN get their own layouts and every other format gets the banner one; the
     * aspect ratio is not used.
     */
    override fun getLayoutResId(mainImageAspectRatio: Float): Int {
        return when (adInfo.adSource.adType) {
            AdFormat.RECT -> LayoutIds.google_unified_native_lrec
            AdFormat.FULL_SCREEN -> LayoutIds.google_unified_native_fullscreen
            else -> LayoutIds.google_unified_native_banner
        }
    }

    private fun populateAdView(
        nativeAd: NativeAd,
        adView: NativeAdView,
        listener: AdEventListener,
    ) {
        logDebug("populateUnifiedAdView")

        val title = nativeAd.headline
        val description = nativeAd.body
        // Only the first image is used; with no images the URI is empty and the image check below
        // fails.
        val imageUri = nativeAd.images.let { if (it.isEmpty()) "" else it[0].uri.toString() }
        val callToAction = AdLabels.resolveAdvertiser(adInfo, nativeAd.callToAction)
        val sponsored = AdLabels.resolveSponsor(adInfo, null, context.getString(StringIds.sponsored_label))

        logDebug("Title = [$title]")
        logDebug("Description = [$description]")
        logDebug("ImageUri = [$imageUri]")
        logDebug("CTA = [$callToAction]")
        logDebug("Sponsored = [$sponsored]")

        // Collects the keys of required values that are empty; description is not among them, so
        // an ad without a body still binds.
        val notFilledFields = ValidationErrors()
            .addField("title", title)
            .addField("image", imageUri)
            .addField("cta", callToAction)
            .emptyFieldKeys

        if (notFilledFields.isEmpty()) {
            adInfo.videoUrl = imageUri
            // False leaves the media container's background as the layout defines it.
            adView.mediaView = attachMediaView(adView, false)

            adView.headlineView = adView.findViewById(app.resources3.IdRes.ad_title)
            (adView.headlineView as TextView).text = title
            adView.bodyView = adView.findViewById(app.resources3.IdRes.ad_description)
            (adView.bodyView as TextView).text = description
            // Right padding of 8 dp, converted to pixels for the device; the other sides are zero.
            adView.bodyView?.setPadding(0, 0, DeviceUtils2.dpToPx(8), 0)
            adView.callToActionView = adView.findViewById(app.resources3.IdRes.ad_cta_button)
            (adView.callToActionView as TextView).text = callToAction
            // The sponsored label is registered as the store view and shows the sponsor text.
            adView.storeView = adView.findViewById(app.resources3.IdRes.ad_sponsored_label)
            (adView.storeView as TextView).text = sponsored

            // Assigned only after every asset view is set, because the NativeAdView registers the
            // asset views it holds at the moment the ad is attached.
            adView.nativeAd = nativeAd

            listener.onAdLoaded(this)
        } else {
            listener.onAdFailed(
                this,
                Failure("Some of the resources are missing", ValidationErrors.formatEmptyFieldMessages(notFilledFields))
            )
        }
    }

    private fun releaseAdView(adView: GoogleNativeAdView) {
        // Destroy passes this same instance, so the view's own holder is released.
        adView.adViewHolder.release()
    }

    private fun logDebug(message: String) {
        AdLog.debugLogByAdType(adInfo.sourceConfig, "[GoogleNativeUIAd] $message")
    }

    /**
     * The outer view is taken only to reach its logger; the hash code ties each resume or pause
     * log to one AdManagerAdView.
     */
    private fun resumeOrPause(visible: Boolean, adManagerAdView: AdManagerAdView, adView: GoogleNativeAdView) {
        if (visible) {
            adManagerAdView.resume()
            adView.logDebug(
                "[HybridAds] adManagerAdView Resume " +
                    "adViewHashCode=${adManagerAdView.hashCode()}",
            )
        } else {
            adManagerAdView.pause()
            adView.logDebug(
                "[HybridAds] adManagerAdView Pause " +
                    "adViewHashCode=${adManagerAdView.hashCode()}",
            )
        }
    }

    companion object {
        /**
         * The layout must contain an ad_media_container RelativeLayout, since the lookup result is
         * used without a null check. The container is cleared before the add, so repeated calls
         * leave exactly one MediaView in it.
         */
        fun attachMediaView(view: ViewGroup, setVideoBackgroundColor: Boolean): MediaView {
            val mediaView = MediaView(view.context)
            mediaView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            val mediaContent = view.findViewById<RelativeLayout>(IdRes.ad_media_container)
            // When true, the background color comes from the application context themed with
            // MisaDexTheme.
            if (setVideoBackgroundColor) {
                mediaContent.setBackgroundColor(
                    AdManager.getConfig().context
                        .resolveColorWithTheme(
                            AttrIds.colorVideoAdBackground,
                            StyleIds.MisaDexTheme,
                        ),
                )
            }
            mediaContent.visibility = View.VISIBLE
            mediaContent.removeAllViews()
            mediaContent.addView(mediaView)
            return mediaView
        }
    }
}
