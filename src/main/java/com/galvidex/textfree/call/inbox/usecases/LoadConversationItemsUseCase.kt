/*
 * Implements InboxPageFetcher by reading a page of thread summaries from ThreadSummaryDao on the
 * IO dispatcher supplied by CoroutineDispatcherProvider.
 */
package com.galvidex.textfree.call.inbox.usecases

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import data.dao.ThreadSummaryDao
import inbox.TypedInboxItem
import kotlinx.coroutines.withContext
import javax.inject.Inject

class LoadConversationItemsUseCase @Inject constructor(
    private val inboxRepository: ThreadSummaryDao,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : InboxPageFetcher {


    override suspend fun fetchMessagesPage(
        limit: Int,
        seedTimestamp: Long,
        isDescending: Boolean,
    ): List<TypedInboxItem> {
        // The dispatcher is read from the provider on every call, and withContext suspends the
        // caller until the DAO query finishes, then resumes it on its original context with the
        // summaries.
        return withContext(coroutineDispatcherProvider.ioDispatcher) {
            inboxRepository.getSummaries(
                limit = limit,
                seedTimestamp = seedTimestamp,
                isDescending = isDescending,
            )
        }
    }
}
