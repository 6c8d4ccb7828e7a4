package com.galvidex.textfree.call.inbox.usecases

import inbox.TypedInboxItem

/**
 * Each page is selected by a limit, a seed timestamp and a sort direction.
 */
interface InboxPageFetcher {


    /**
     * Fetches a page of inbox items.
     */
    suspend fun fetchMessagesPage(
        limit: Int,
        seedTimestamp: Long,
        isDescending: Boolean
    ): List<TypedInboxItem>
}
