package com.galvidex.textfree.call.inbox.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.nativead.messages.NativeAdMessageMarker
import com.galvidex.textfree.call.misadex.util.NativeAdImpressionListener
import javax.inject.Inject

/**
 * Reports when the inbox's native ad is on screen and when it leaves it. It follows the visibility
 * of the ad's row, and ends the impression when the inbox view stops.
 */
class InboxNativeAdImpressionReporter @Inject constructor(
    private val nativeAdImpressionListener: NativeAdImpressionListener
) : DefaultLifecycleObserver {

    /**
     * The ad row's last known visibility; null until the row was shown once.
     */
    private var currentMarker: NativeAdMessageMarker? = null

    fun onMarkerChanged(marker: NativeAdMessageMarker) {
        currentMarker = marker
        if (marker.isVisible) {
            nativeAdImpressionListener.postImpression(marker)
        } else {
            nativeAdImpressionListener.postImpressionEnd(marker)
        }
    }

    /**
     * Starts an impression for a newly loaded ad when its row is on screen.
     */
    fun reportImpression() {
        currentMarker?.takeIf { it.isVisible }?.let { nativeAdImpressionListener.postImpression(it) }
    }

    /**
     * Forgets the current marker, so the next ad starts without one.
     */
    fun reset() {
        currentMarker = null
    }

    override fun onStop(owner: LifecycleOwner) {
        currentMarker?.takeIf { it.isVisible }?.let { nativeAdImpressionListener.postImpressionEnd(it) }
    }
}
