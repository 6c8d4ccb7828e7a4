/*
 * Suspending contract reading one page of TypedInboxItem summaries, shaped like ThreadDao's pages.
 */
package data.dao

import inbox.TypedInboxItem

interface ThreadSummaryDao {
    suspend fun getSummaries(
        limit: Int,
        seedTimestamp: Long,
        isDescending: Boolean
    ): List<TypedInboxItem>
}
