/*
 * Serves inbox threads by reading thread and thread-message rows from local DAOs and mapping them
 * to inbox items or MessageThread values. Page reads go through bsmThreadMessageDao and
 * toThreadItem. Writes match incoming threads to stored rows by backend id, on the IO dispatcher.
 * Deletions go through the backend gateway, not through the local DAOs.
 */
package com.galvidex.textfree.call.inbox.data.repository

import app.broadcast.BSMThreadEntity as ThreadEntity
import app.broadcast.BSMThreadMessageEntity as ThreadMessageEntity
import app.messaging4.MessageThread
import com.galvidex.common.db.main.daos.ConversationMediaDao
import com.galvidex.common.db.main.daos.RecipientDao
import com.galvidex.utilities.date.DateFormatProvider
import com.galvidex.utilities.date.PingerDateUtils
import data.dao.ThreadDao
import app.threads.BackendService
import inbox.BSMInboxItem as BsmInboxItem
import inbox.InboxItem
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalBSMThreadRepositoryImpl @Inject constructor(
    private val bsmThreadGateway: BackendService,
    private val bsmThreadMessageDao: ConversationMediaDao,
    private val bsmThreadDao: RecipientDao,
    private val pingerDateUtils: PingerDateUtils,
    private val dateFormatProvider: DateFormatProvider
) : ThreadDao {

    /**
     * A missing timestamp becomes 0L both for sorting and for the relative date text. Unread is
     * true only when unreadCount is present and above zero: null or 0 gives false, and 3 gives
     * true.
     */
    private fun toThreadItem(entity: ThreadMessageEntity): BsmInboxItem {
        return with(entity) {
            BsmInboxItem(
                itemId = messageBackEndId,
                profileName = threadName.orEmpty(),
                pictureUrl = threadPictureUrl,
                threadBackendId = threadBackEndId,
                messageDescription = message,
                previewText = inboxPreviewText,
                timestamp = timeStamp ?: 0L,
                metadata = pingerDateUtils.formatRelativeWithFormat(timeStamp ?: 0L, dateFormatProvider.getDateFormat()),
                hasUnreadMessages = unreadCount?.let { it > 0 } ?: false,
                brazeMetadata = brazeMetadata
            )
        }
    }

    /**
     * The arguments are positional, so their order must match the ThreadEntity constructor; the
     * last argument passes position.
     */
    private fun MessageThread.toEntity() = ThreadEntity(
        this.id,
        this.backendId,
        this.name,
        this.pictureUrl,
        this.picturePath,
        this.timeStamp,
        this.position
    )

    /**
     * Used by getThreadByName to map a stored row back to a MessageThread; the last positional
     * argument passes unreadCount.
     */
    private fun ThreadEntity.toThread() = MessageThread(
        this.id,
        this.backEndId,
        this.name,
        this.pictureUrl,
        this.picturePath,
        this.timestamp,
        this.unreadCount
    )

    override suspend fun countThreads(): Int = bsmThreadDao.countAll()

    override suspend fun getThreadByName(name: String): MessageThread? =
        bsmThreadDao.getByName(name)?.toThread()

    override suspend fun deleteAll() {
        // Makes one gateway delete call for each thread the gateway lists, keyed by backEndId; an
        // empty list makes no calls.
        bsmThreadGateway.getThreads().forEach {
            bsmThreadGateway.deleteThread(it.backEndId)
        }
    }

    override suspend fun deleteThread(threadId: String) {
        // Blank ids, such as whitespace-only strings, are skipped, so no delete is sent for them.
        if (threadId.isNotBlank()) {
            bsmThreadGateway.deleteThread(threadId)
        }
    }

    override suspend fun getThreadsPage(
        limit: Int,
        seedTimestamp: Long,
        isDescending: Boolean
    ): List<InboxItem> {
        // When not descending, this reads items after seedTimestamp; otherwise it reads items
        // before it, and limit caps both queries. For example, with limit 20, seed 1000 and
        // descending, it returns up to 20 items before 1000, kept in the order the DAO returns
        // them.
        val items = if (!isDescending) {
            bsmThreadMessageDao.getMediaAfter(limit, seedTimestamp)
        } else {
            bsmThreadMessageDao.getMediaBefore(limit, seedTimestamp)
        }
        return items.map {
            toThreadItem(it)
        }
    }

    override suspend fun insertThreads(threads: List<MessageThread>) {
        withContext(Dispatchers.IO) {

            // Threads are upserted one at a time in list order, each needing one lookup and one
            // write.
            threads.forEach {
                upsertThread(it)
            }
        }
    }

    /**
     * The match key is backendId. When no row matches, the thread is inserted. When a row matches,
     * the new values are written under the existing local id, so the stored id stays the same.
     */
    suspend fun upsertThread(thread: MessageThread) {
        withContext(Dispatchers.IO) {

            // #################################
            // #        BSM Threads            #
            // #################################
            val bsmExistingThread = bsmThreadDao.getByBackendId(thread.backendId)
            if (bsmExistingThread == null) {
                bsmThreadDao.insert(thread.toEntity())
            } else {
                val bsmMergedThread = thread
                    .toEntity()
                    .copy(id = bsmExistingThread.id)
                // RecipientDao.delete runs the row update keyed on the id.
                bsmThreadDao.delete(bsmMergedThread)
            }
        }
    }
}
