/*
 * Wraps an optional native ad in a one-item inbox list, or returns an empty list when the ad is
 * null.
 */
package com.galvidex.textfree.call.inbox.converters

import javax.inject.Inject
import inbox.InboxItem
import inbox.NativeAdInboxItem as NativeAd

class NativeAdInboxItemConverter @Inject constructor() {
    fun toInboxItems(nativeAd: NativeAd?): List<InboxItem> = nativeAd?.let { arrayListOf<InboxItem>(it) } ?: arrayListOf()
}
