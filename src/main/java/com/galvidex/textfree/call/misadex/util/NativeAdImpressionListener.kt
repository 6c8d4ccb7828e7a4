package com.galvidex.textfree.call.misadex.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import debug.Assertions
import config.BuildConfig
import app.nativead.messages.NativeAdMessageMarker
import app.ads.nativead.NativeAdHelper
import javax.inject.Inject

/**
 * Class used by Native ad impressions to be able to track if the ad has an
 * impression without losing the context.
 */
class NativeAdImpressionListener @Inject constructor() : Handler.Callback {
    //Used for ensuring the ad view is visible at least for the minimum time period
    private val handler: Handler = Handler(Looper.getMainLooper(), this)

    /**
     * Posts the start of the impression of the ad marked by [messageMarker].
     */
    fun postImpression(messageMarker: NativeAdMessageMarker) {
        // Only one delayed message is pending at a time, so a repeat call restarts the 1000 ms
        // wait. The removal matches on the message type alone, so it also drops a pending message
        // for a different marker.
        handler.removeMessages(FLAG_REFRESH_INTERVAL)
        handler.sendMessage(Message.obtain().apply {
            what = FLAG_CACHE_TIME
            obj = messageMarker.itemId
        })
        //Message for how long the ad needs to be visible before considering it to be revealed
        handler.sendMessageDelayed(Message.obtain().apply {
            what = FLAG_REFRESH_INTERVAL
            obj = messageMarker.itemId
        }, NATIVE_AD_MIN_IMPRESSION_DURATION)
    }

    /**
     * Posts the end of the impression of the ad marked by [messageMarker] and
     * drops any pending delayed impression message.
     */
    fun postImpressionEnd(messageMarker: NativeAdMessageMarker) {
        // Ending before NATIVE_AD_MIN_IMPRESSION_DURATION passes removes the delayed message, so
        // an ad shown for less than 1000 ms never reaches setAdRefreshInterval.
        handler.removeMessages(FLAG_REFRESH_INTERVAL)
        handler.sendMessage(Message.obtain().apply {
            what = FLAG_TIMEOUT
            obj = messageMarker.itemId
        })
    }

    /**
     * Method implemented from Handler.Callback used for messages that need to
     * be sent to the main thread
     *
     * @param message
     * The message to be processed
     * @return true if the message type is one of the handled ones
     */
    override fun handleMessage(message: Message): Boolean {
        // This runs on the main looper. If obj is not a Long, the message is dropped quietly but
        // still counts as handled.
        val data: Any? = message.obj
        when (message.what) {
            FLAG_TIMEOUT -> if (data is Long) NativeAdHelper.setAdTimeout(
                data
            )

            FLAG_CACHE_TIME -> if (data is Long) NativeAdHelper.setAdCacheTime(
                data
            )

            FLAG_REFRESH_INTERVAL -> if (data is Long) NativeAdHelper.setAdRefreshInterval(
                data
            )

            else -> {
                Assertions.fail(BuildConfig.INSTANCE, "No other messages are allowed")
                return false
            }
        }
        return true
    }

    companion object {
        private const val FLAG_REFRESH_INTERVAL = 1
        private const val FLAG_CACHE_TIME = 2
        private const val FLAG_TIMEOUT = 3
        /**
         * Minimum visible time in milliseconds before the refresh-interval message fires.
         */
        private const val NATIVE_AD_MIN_IMPRESSION_DURATION = 1000L
    }
}
