/*
 * Wraps either a native ad or a banner view together with a lock-release callback, so the owner
 * can free the ad and the lock in one call. Only the banner constructor also takes a callback that
 * runs when the view becomes visible, so for native ads that callback stays null.
 */
package com.galvidex.misadex.fetcher.implementors.common.helper

import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAd

internal class AdViewHolder {
    private val releaseLockRunnable: Runnable
    private var visibilityChangedToVisibleRunnable: Runnable? = null
    var adManagerAdView: AdManagerAdView? = null
        private set
    var nativeAd: NativeAd? = null
        private set

    constructor(nativeAd: NativeAd, releaseLockRunnable: Runnable) {
        this.nativeAd = nativeAd
        this.releaseLockRunnable = releaseLockRunnable
    }

    constructor(
        adManagerAdView: AdManagerAdView, releaseLockRunnable: Runnable, visibilityChangedToVisibleRunnable: Runnable
    ) {
        this.adManagerAdView = adManagerAdView
        this.releaseLockRunnable = releaseLockRunnable
        this.visibilityChangedToVisibleRunnable = visibilityChangedToVisibleRunnable
    }

    fun release() {
        adManagerAdView?.destroy()
        nativeAd?.destroy()
        releaseLockRunnable.run()
    }

    /**
     * Hidden events are ignored. Each visible event runs the lock release again, and release()
     * runs it once more.
     */
    fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            releaseLockRunnable.run()
            visibilityChangedToVisibleRunnable?.run()
        }
    }
}
