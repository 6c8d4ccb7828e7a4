/*
 * Loads a page of BSM inbox items from ThreadDao, running the query on the injected
 * ConnectionQualifier dispatcher rather than on the caller's context.
 */
package com.galvidex.textfree.call.inbox.usecases

import data.dao.ThreadDao
import inbox.InboxItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import javax.inject.Inject

class LoadBsmItemsUseCase @Inject constructor(
    private val bsmThreadRepository: ThreadDao,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
) {

    suspend fun loadBsmItems(
        limit: Int,
        seedTimestamp: Long,
        isDescending: Boolean,
    ): List<InboxItem> = withContext(coroutineDispatcher) {
        // Limit, seed timestamp and direction pass through unchanged, so rules such as whether the
        // seed row itself is included are set by the DAO query.
        bsmThreadRepository.getThreadsPage(
            limit = limit,
            seedTimestamp = seedTimestamp,
            isDescending = isDescending,
        )
    }

}
