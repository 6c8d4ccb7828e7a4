// Stand-in for the Melsadex in-read video ad SDK, whose public API is not part of these sources: the
// app's adapter creates placements and asks them for ads, and every request answers, on the main
// thread, that no ad filled the placement. Nothing is loaded or sent anywhere. Written from the app's
// callers.
package tv.melsadex.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import tv.melsadex.sdk.renderer.InReadAdView
import tv.melsadex.sdk.utils.userConsent.TCFVersion

object MelsadexSDK {

    fun createInReadPlacement(context: Context, pid: Int, settings: AdPlacementSettings): InReadAdPlacement =
        NoFillPlacement(pid)

    private class NoFillPlacement(private val pid: Int) : InReadAdPlacement {
        override fun requestAd(
            settings: AdRequestSettings,
            listener: InReadAdViewListener,
            playbackListener: VideoPlaybackListener
        ) {
            Handler(Looper.getMainLooper()).post { listener.onFailToReceiveAd("notFilled (placement $pid)") }
        }
    }
}

/** A placement of the publisher's page that in-read ads are requested for. */
interface InReadAdPlacement {
    fun requestAd(settings: AdRequestSettings, listener: InReadAdViewListener, playbackListener: VideoPlaybackListener)
}

/** Hears what happens to the ad of a request. */
interface InReadAdViewListener {
    fun onAdReceived(ad: InReadAdView, adRatio: AdRatio)
    fun onAdRatioUpdate(adRatio: AdRatio)
    fun onFailToReceiveAd(failReason: String)
    fun onAdError(melsadexErrorCode: Int, description: String)
    fun onAdImpression()
    fun onAdClicked()
    fun onAdClosed()
    fun onAdExpandedToFullscreen()
    fun onAdCollapsedFromFullscreen()
    fun adOpportunityTrackerView(trackerView: AdOpportunityTrackerView)
}

/** Hears the playback of a video ad. */
interface VideoPlaybackListener {
    fun onVideoPlay()
    fun onVideoPause()
    fun onVideoComplete()
}

/** The width-to-height ratio of an ad. */
data class AdRatio(val width: Int, val height: Int)

/** An invisible view the SDK counts ad opportunities with. */
class AdOpportunityTrackerView(context: Context) : View(context)

/** Settings of a placement: debug logs, US privacy string and user consent (GDPR flag, consent, TCF version, CMP SDK id). */
class AdPlacementSettings private constructor(
    val debug: Boolean,
    val usPrivacy: String?,
    val subjectToGDPR: String?,
    val consent: String?,
    val tcfVersion: TCFVersion?,
    val cmpSdkID: Int
) {
    class Builder {
        private var debug = false
        private var usPrivacy: String? = null
        private var subjectToGDPR: String? = null
        private var consent: String? = null
        private var tcfVersion: TCFVersion? = null
        private var cmpSdkID = 0

        fun enableDebug(): Builder = apply { debug = true }

        fun setUsPrivacy(usPrivacy: String): Builder = apply { this.usPrivacy = usPrivacy }

        fun userConsent(subjectToGdpr: String, consent: String, tcfVersion: TCFVersion, cmpSdkId: Int): Builder =
            apply {
                this.subjectToGDPR = subjectToGdpr
                this.consent = consent
                this.tcfVersion = tcfVersion
                this.cmpSdkID = cmpSdkId
            }

        fun build(): AdPlacementSettings = AdPlacementSettings(debug, usPrivacy, subjectToGDPR, consent, tcfVersion, cmpSdkID)
    }
}

/** Settings of one ad request: the page URL of the slot and validation mode. */
class AdRequestSettings private constructor(val pageSlotUrl: String?, val validationMode: Boolean) {
    class Builder {
        private var pageSlotUrl: String? = null
        private var validationMode = false

        fun pageSlotUrl(url: String): Builder = apply { pageSlotUrl = url }

        fun enableValidationMode(): Builder = apply { validationMode = true }

        fun build(): AdRequestSettings = AdRequestSettings(pageSlotUrl, validationMode)
    }
}
