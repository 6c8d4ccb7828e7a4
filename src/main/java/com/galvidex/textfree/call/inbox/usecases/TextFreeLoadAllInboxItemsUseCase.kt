/*
 * Extends the merged inbox load so that the first page can open with a native ad: it runs the
 * parent merge, then, for page 0 only, puts any returned ad at the top.
 */
package com.galvidex.textfree.call.inbox.usecases

import com.galvidex.textfree.call.inbox.InboxItemsSorter
import inbox.InboxItem
import javax.inject.Inject

class TextFreeLoadAllInboxItemsUseCase @Inject constructor(
    private val loadNativeAdItemUseCase: LoadNativeAdItemUseCase,
    loadConversationItemsUseCase: InboxPageFetcher,
    loadBsmItemsUseCase: LoadBsmItemsUseCase,
    inboxItemsSorter: InboxItemsSorter,
) : LoadAllInboxItemsUseCase(
    loadConversationItemsUseCase = loadConversationItemsUseCase,
    loadBsmItemsUseCase = loadBsmItemsUseCase,
    inboxItemsSorter = inboxItemsSorter,
) {

    override suspend fun loadItems(
        page: Int,
        limit: Int,
        seedTimestamp: Long,
        isDescending: Boolean,
    ): List<InboxItem> {
        var items = super.loadItems(page, limit, seedTimestamp, isDescending)

        // Later pages skip the ad lookup entirely and return the parent's list unchanged.
        if (page != 0) return items

        // Prepending and then taking limit keeps the page size: with limit 50 and 50 items, the ad
        // becomes item 0 and the last merged item is dropped, while a null ad leaves the list as
        // it is.
        loadNativeAdItemUseCase.loadNativeAdItem(isFromShowOpportunity = true)?.let { nativeAd ->
            items = items.toMutableList().apply { add(0, nativeAd) }.take(limit)
        }
        return items

    }

}
