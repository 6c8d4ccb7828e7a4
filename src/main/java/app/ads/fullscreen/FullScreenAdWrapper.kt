/*
 * Passes an internal ad to the full-screen activity through a static slot. load stores this
 * instance and starts FullScreenApiAdActivity, which can claim it once through takeCurrent. Shown
 * and hidden events are forwarded to FullScreenAdManager. The slot holds one instance, so a second
 * load before takeCurrent replaces the first.
 */
package app.ads.fullscreen

import android.content.Intent
import android.view.View
import ads.AdResponse
import ad.api.AdHandle
import ad.api.BaseAdHandle
import com.galvidex.misadex.activities.FullScreenApiAdActivity
import com.galvidex.misadex.managers.AdManager
import internalads.UbInternalAd
import ad.report.AdImpressionTracker
import misadex.support.ThreadUtils2
import ads2.VideoAd

/**
 * Wraps an internal full screen ad, shows it in [FullScreenApiAdActivity]
 * and reports its show and hide events.
 */
class FullScreenAdWrapper(
    private val adInfo: AdResponse,
    private val internalAd: AdHandle,
) : BaseAdHandle() {
    override fun getAd(): AdResponse = adInfo
    override fun getView(): View? = internalAd.view

    override fun load() {
        val activity = AdManager.getCurrentActivity()
        // With no current activity, load does nothing and the slot keeps its old value.
        if (activity != null) {
            // The slot is filled before the launch so the activity can find this wrapper.
            currentInstance = this
            activity.startActivity(Intent(activity, FullScreenApiAdActivity::class.java))
        }
    }

    override fun destroy() {
        super.destroy()
        internalAd.destroy()
        adInfo.adEvents?.finishAdSession()
    }

    override fun setPaused(paused: Boolean) {
        internalAd.setPaused(paused)
        if (paused) {
            // After pausing, an UbInternalAd is also finished, posted to the main thread.
            if (internalAd is UbInternalAd) {
                ThreadUtils2.postToMain { (internalAd as UbInternalAd).finish() }
            }
        } else {
            // Resuming records this ad as the previous ad in the impression tracker.
            AdImpressionTracker.storePreviousAd(getAd())
        }
    }

    fun isUbInternalAd(): Boolean = internalAd is UbInternalAd
    fun isSbInternalAd(): Boolean = internalAd is VideoAd

    fun markHidden() {
        FullScreenAdManager.onAdHidden(getAd())
    }

    fun markShown() {
        FullScreenAdManager.onAdShown(getAd())
    }

    companion object {
        private var currentInstance: FullScreenAdWrapper? = null

        /**
         * Returns the instance that was last loaded for display and clears it.
         *
         * @return the instance set in [load], or null.
         */
        fun takeCurrent(): FullScreenAdWrapper? {
            // Take-and-clear: a second call without a new load returns null.
            val temp = currentInstance
            currentInstance = null
            return temp
        }
    }
}
