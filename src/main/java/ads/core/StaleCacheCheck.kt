package ads.core

import ad.api.AdWaterfall
import ad.types.AdFormat
import ad.types.AdNetworkType
import android.os.SystemClock
import app.fullscreen.FullScreenAdController
import com.galvidex.misadex.ui.BannerAdView
import com.galvidex.misadex.ui.RectAdView
import ads.lock.AdLock
import appopen.AppOpenAdManager

/**
 * Custom [AdLock] for a specific [adType] + [adNetwork] combination.
 */
internal class StaleCacheCheck(
    private val adType: AdFormat,
    private val adNetwork: AdNetworkType,
) : AdLock() {
    /**
     * Returns true (stale) once the lock has been held for more than 2 minutes and
     * the cached [AdWaterfall] for [adType] is null or doesn't accept [adNetwork].
     */
    override fun isLockExpired(lockAcquiredTimestamp: Long): Boolean {
        // elapsedRealtime counts time in deep sleep and never goes backwards, so
        // lockAcquiredTimestamp must be taken from this same clock; a wall-clock timestamp would
        // give a meaningless elapsed value.
        val elapsed = SystemClock.elapsedRealtime() - lockAcquiredTimestamp
        // The lock is never treated as stale within the first two minutes; exactly
        // CACHE_MATCH_TIMEOUT still counts as fresh.
        if (elapsed <= CACHE_MATCH_TIMEOUT) return false

        // Once the timeout has passed, an unsupported format or an empty cache always counts as
        // stale.
        val cache = resolveCache(adType) ?: return true
        return !cache.isEligible(adNetwork)
    }

    companion object {
        /** Timeout threshold for stale cache detection. */
        private const val CACHE_MATCH_TIMEOUT = 2 * 60 * 1000L // 2 minutes

        /**
         * Each ad type holds its own cached [AdWaterfall]:
         * - FULL_SCREEN → [FullScreenAdController]
         * - APP_OPEN → [AppOpenAdManager]
         * - BANNER → [BannerAdView] instance (in-memory cache)
         * - RECT → [RectAdView] instance (in-memory cache)
         */
        private fun resolveCache(adType: AdFormat): AdWaterfall? = when (adType) {
            // BANNER and RECT read from a view singleton, so they resolve to null when no instance
            // exists, and the lock then expires.
            AdFormat.FULL_SCREEN -> FullScreenAdController.getCurrentAd()
            AdFormat.APP_OPEN -> AppOpenAdManager.getLoadedAd()
            AdFormat.BANNER -> BannerAdView.getInstance()?.getInMemoryCache()
            AdFormat.RECT -> RectAdView.getInstance()?.getInMemoryCache()
            else -> null
        }
    }
}
