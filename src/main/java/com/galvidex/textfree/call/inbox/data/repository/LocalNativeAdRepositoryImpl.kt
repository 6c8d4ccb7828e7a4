/*
 * Exposes the single ad held by NativeAdWrapper as the inbox opportunity and signals deletions
 * through RequestService messages.
 */
package com.galvidex.textfree.call.inbox.data.repository

import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.inbox.util.NativeAdWrapper
import data.dao.OpportunityDao
import inbox.InboxItem
import javax.inject.Inject

class LocalNativeAdRepositoryImpl @Inject constructor(
    private val nativeAdWrapper: NativeAdWrapper,
    private val requestService: RequestService
) : OpportunityDao {

    override suspend fun deleteAll() {
        // Sends 6006 only when an ad is held; the ad itself is not cleared here.
        if (nativeAdWrapper.getAd() != null) {
            requestService.sendMessage(6006)
        }
    }

    override suspend fun deleteExpired() {
        // The wrapper is cleared first and 6005 is sent afterwards, whether or not an ad was held.
        nativeAdWrapper.clear()
        requestService.sendMessage(6005)
    }

    /**
     * Returns the ad the wrapper currently holds, or null when it holds none.
     */
    override suspend fun getOpportunity(isFromShowOpportunity: Boolean): InboxItem? =
        nativeAdWrapper.getAd()
}
