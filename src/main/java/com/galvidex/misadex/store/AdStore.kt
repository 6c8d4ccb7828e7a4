/*
 * Keeps in-memory lists of ad tracking records and counts the recent ones that pass the filters in
 * a PingerLimit. Two shared instances, one for requests and one for impressions, are reached
 * through the companion object. addItem appends a record and drops any older than twenty minutes,
 * and countMatching filters what remains by network, tier, format and age.
 */
package com.galvidex.misadex.store

import ad.types.AdFormat
import ads.PingerLimit
import ads.AdTrackingInfo
import java.util.LinkedList

class AdStore(storeName: String) {
    val storeName: String
    private val items: LinkedList<AdTrackingInfo> = LinkedList<AdTrackingInfo>()

    /**
     * Counts the stored items that match the configurable rules and limits.
     */
    fun countMatching(limit: PingerLimit, adNetwork: String?, tier: String?): Int {
        // A null adNetwork, or "all" in limit.adns, leaves this accepting every item; otherwise
        // the argument must equal item.type.
        var networkSelection: (AdTrackingInfo) -> Boolean = { _ -> true }
        if (adNetwork != null && !limit.adns.contains("all")) {
            networkSelection = { item -> adNetwork == item.type }
        }

        var tierSelection: (AdTrackingInfo) -> Boolean = { _ -> true }
        if (tier != null && !limit.tier.contains("all")) {
            tierSelection = { item -> tier == item.slot }
        }

        val screens: HashSet<String>
        // An "all" entry stands for the four listed AdFormat values, and item.network is checked
        // against this set.
        if (limit.screens.contains("all")) {
            screens = hashSetOf(
                AdFormat.BANNER.value,
                AdFormat.RECT.value,
                AdFormat.NATIVE_AD.value,
                AdFormat.VIDEO_REWARD.value
            )
        } else {
            screens = limit.screens.toHashSet()
        }
        val screenSelection: (AdTrackingInfo) -> Boolean = { item ->
            screens.contains(item.network)
        }

        // The age test is strict: with periodMillis 60000 at time 1,000,000, since is 940,000, and
        // an item stamped exactly 940,000 is not counted.
        val since = System.currentTimeMillis() - limit.periodMillis

        var count = 0
        for (item in items) {
            if (networkSelection(item) && tierSelection(item) && screenSelection(
                    item
                ) && item.timestamp > since
            ) {
                count++
            }
        }

        return count
    }

    fun addItem(itemToAdd: AdTrackingInfo) {
        items.add(itemToAdd)

        // 20 * 60 * 1000 is 1,200,000 ms. Pruning happens only here, so a count over a period
        // longer than twenty minutes still sees only the items kept.
        val since = System.currentTimeMillis() - 20 * 60 * 1000
        val toRemove: MutableList<AdTrackingInfo> = ArrayList<AdTrackingInfo>()
        for (item in items) {
            if (item.timestamp < since) {
                toRemove.add(item)
            }
        }
        for (item in toRemove) {
            items.remove(item)
        }
    }

    companion object {
        private val request = AdStore("Request")
        private val impression = AdStore("Impression")

        @JvmStatic
        val impressionStore: AdStore
            get() = impression

        @JvmStatic
        val requestStore: AdStore
            get() = request
    }


    init {
        this.storeName = storeName
    }
}
