/*
 * Builds one inbox page by fetching conversation items and BSM items with the same limit, seed
 * timestamp and direction, merging both lists through InboxItemsSorter and trimming the result to
 * the limit.
 */
package com.galvidex.textfree.call.inbox.usecases

import com.galvidex.textfree.call.inbox.InboxItemsSorter
import inbox.InboxItem
import javax.inject.Inject

open class LoadAllInboxItemsUseCase @Inject constructor(
    private val loadConversationItemsUseCase: InboxPageFetcher,
    private val loadBsmItemsUseCase: LoadBsmItemsUseCase,
    private val inboxItemsSorter: InboxItemsSorter,
) {
    open suspend fun loadItems(
        page: Int,
        limit: Int,
        seedTimestamp: Long,
        isDescending: Boolean,
    ): List<InboxItem> {
        // The two fetches run one after another, and each is asked for up to limit rows, so the
        // merge can see up to twice limit items.
        val conversationItems = loadConversationItemsUseCase.fetchMessagesPage(limit, seedTimestamp, isDescending)
        val bsmItems = loadBsmItemsUseCase.loadBsmItems(limit, seedTimestamp, isDescending)

        var inboxItemsSorted = inboxItemsSorter.mergeAndSort(
            conversationItems,
            bsmItems,
        )

        // With limit 50 and 50 rows from each source, the 100 merged items are cut to the first 50
        // in the order the sorter returns.
        inboxItemsSorted = inboxItemsSorted.take(limit)
        return inboxItemsSorted
    }
}
