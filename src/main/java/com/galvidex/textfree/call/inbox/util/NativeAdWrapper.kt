package com.galvidex.textfree.call.inbox.util

import app.ads.nativead.NativeAdHelper
import inbox.InboxItem
import javax.inject.Inject

/**
 * The native ad shown among the inbox items, as the ad code holds it.
 */
class NativeAdWrapper @Inject constructor() {

    /**
     * The ad to show now as an inbox item, or null when none is loaded.
     */
    fun getAd(): InboxItem? = NativeAdHelper.getNativeAd()

    /**
     * Drops the loaded ad.
     */
    fun clear() {
        NativeAdHelper.clearAds()
    }
}
