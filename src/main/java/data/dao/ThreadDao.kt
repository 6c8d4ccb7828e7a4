/*
 * Suspending contract for MessageThread storage: count, find by name, insert and delete threads,
 * and read pages of InboxItem shaped by limit, seedTimestamp and direction.
 */
package data.dao

import app.messaging4.MessageThread
import inbox.InboxItem

interface ThreadDao {
    suspend fun countThreads(): Int
    suspend fun getThreadByName(name: String): MessageThread?
    suspend fun deleteAll()
    suspend fun deleteThread(threadId: String)
    suspend fun getThreadsPage(
        limit: Int,
        seedTimestamp: Long,
        isDescending: Boolean
    ): List<InboxItem>

    suspend fun insertThreads(threads: List<MessageThread>)
}
