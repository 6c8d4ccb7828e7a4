/*
 * Stores and reads broadcast messages through a DAO, converting between the stored entity and
 * ConversationItem field by field. Most methods pass straight to the DAO. Updates by pkid read the
 * row, copy it with one changed field and write it back, doing nothing when the row is absent.
 * Bulk writes drop null items and upsert each item by backend id, so an existing row keeps its id
 * while its other columns are rebuilt from the item. In-app message state is kept as a JSON
 * string, empty when absent, and changes to it go to the listener rather than the DAO.
 */
package com.galvidex.textfree.call.inbox.data.repository

import android.database.Cursor
import androidx.annotation.VisibleForTesting
import app.attachment.AttachmentType
import com.galvidex.common.db.main.daos.MessageDao
import com.galvidex.textfree.call.logging.BrazeWrapper
import app.broadcast.BSMMessageEntity as MessageEntity
import app.threads.ConversationListener
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import app.conversation2.fromContentType
import app.conversation2.toContentType
import app.messaging4.ConversationItem
import app.messaging4.InAppMessageState
import data.dao.MessageDao as LocalBSMMessageRepository
import bsm.MessageStatus
import app.queue.Status

class LocalBSMMessageRepositoryImpl @Inject constructor(
    private val bsmMessageGateway: ConversationListener,
    private val bsmMessageDao: MessageDao,
    private val brazeWrapper: BrazeWrapper
) : LocalBSMMessageRepository {

    /**
     * Returns only the id of the row that getOldestMessage picks for this thread, timestamp and
     * media types, or null when no row matches.
     */
    @VisibleForTesting
    internal suspend fun getNextMediaItemId(
        initialTimestamp: Long,
        threadId: String,
        mediaTypesToSearch: List<AttachmentType>,
    ): Int? {
        return bsmMessageDao.getOldestMessage(
            timestamp = initialTimestamp,
            threadId = threadId,
            mediaTypes = mediaTypesToSearch
        )?.id
    }

    /**
     * Same as the method above, but uses getLatestMessage, so it picks from the other side of the
     * timestamp.
     */
    @VisibleForTesting
    internal suspend fun getPreviousMediaItemId(
        initialTimestamp: Long,
        threadId: String,
        mediaTypesToSearch: List<AttachmentType>,
    ): Int? {
        return bsmMessageDao.getLatestMessage(
            timestamp = initialTimestamp,
            threadId = threadId,
            mediaTypes = mediaTypesToSearch
        )?.id
    }

    /**
     * Null when no row has this id; otherwise the entity is converted to an item.
     */
    @VisibleForTesting
    internal suspend fun getItemById(id: Int): ConversationItem? {
        return bsmMessageDao.getMessage(id)?.let { entityToItem(it) }
    }

    override suspend fun count(): Int =
        bsmMessageDao.countAll()

    override suspend fun deleteByStatus(status: MessageStatus) =
        bsmMessageDao.deleteByStatus(status)

    override suspend fun countByThread(threadId: String): Int =
        bsmMessageDao.countByThreadId(threadId)

    override suspend fun getByPkid(pkid: Int): ConversationItem? {
        return bsmMessageDao.getMessageById(pkid)?.let { entity -> entityToItem(entity) }
    }

    override suspend fun countByBackendId(backEndId: String): Int {
        return bsmMessageDao.countPending(backEndId)
    }

    override suspend fun deleteByPkid(pkid: Int): Int = bsmMessageDao.deleteById(pkid)
    override suspend fun deleteByBackendId(backEndId: String): Int =
        bsmMessageDao.deleteByBackendId(backEndId)

    override suspend fun getPathsByBackendId(backEndId: String): List<String> {
        return bsmMessageDao.getIdsByBackendId(backEndId)
    }

    /**
     * Each item is written as READ, whether it is new or already stored. For example, [a, null, b]
     * gives two lookups and two writes, one per item, not a single batch.
     */
    override suspend fun insertAll(items: List<ConversationItem?>) {
        items.filterNotNull().forEach { item ->
            upsertAndMarkAsRead(item)
        }
    }

    /**
     * itemToEntity sets no status, so a matched row takes the entity's default status instead of
     * keeping its stored one.
     */
    override suspend fun upsertAll(items: List<ConversationItem?>) {
        items.filterNotNull().forEach { item ->
            upsert(item)
        }
    }

    /**
     * Null when no row exists; otherwise the stored status is mapped back by name.
     */
    override suspend fun getStatus(pkid: Int): MessageStatus? {
        return bsmMessageDao.getMessageById(pkid)?.status?.toMessageStatus()
    }

    override suspend fun deleteByThreadId(threadId: String) {
        // Only mark the thread as read when it has NEW messages.
        val updated = bsmMessageDao.updateStatusByThread(threadId, MessageStatus.NEW)
        // The count returned by the first call decides whether the thread is marked READ; with
        // zero, nothing more is written.
        if (updated > 0) {
            bsmMessageDao.markThreadStatus(status = MessageStatus.READ, threadId = threadId)
        }
    }

    /**
     * A null path is stored as an empty string; an unknown pkid leaves everything unchanged.
     */
    override suspend fun updatePath(pkid: Int, path: String?) {
        bsmMessageDao.getMessageById(pkid)?.let { message ->
            bsmMessageDao.update(
                message.copy(
                    mediaPath = path ?: ""
                )
            )
        }
    }

    override suspend fun updateNativeMessage(
        backEndId: String,
        brazeNativeMessageModel: InAppMessageState?
    ) {
        // A null model is ignored; the state goes to the listener with the backend id and is not
        // written to the DAO here.
        brazeNativeMessageModel?.let { bsmMessageGateway.onInAppMessageStateChanged(backEndId, it) }
    }

    /**
     * A status name the stored enum lacks is saved as NEW.
     */
    override suspend fun updateStatusByPkid(pkid: Int, status: MessageStatus) {
        bsmMessageDao.getMessageById(pkid)?.let { msg ->
            bsmMessageDao.update(msg.copy(status = status.toEntityStatus()))
        }
    }

    override suspend fun queryByBackendId(backEndId: String): Cursor {
        return bsmMessageDao.getCursorByThreadId(backEndId)
    }


    override fun observeCount(): Flow<Int> {

        return bsmMessageDao.observeCount()

    }

    override suspend fun countAll(): Int {

        return bsmMessageDao.deleteExpiredMessages()

    }


    @VisibleForTesting
    internal suspend fun upsert(item: ConversationItem) {
        // The found row's id is copied in so the update replaces that row. Every other column
        // comes from the item, so the stored media path and status are not carried over.
        bsmMessageDao.getByBackendId(item.backendId)?.let { existing ->
            bsmMessageDao.update(itemToEntity(item).copy(id = existing.id))
        } ?: run {
            bsmMessageDao.insertAll(listOf(itemToEntity(item)))
        }
    }

    @VisibleForTesting
    internal suspend fun upsertAndMarkAsRead(item: ConversationItem) {
        // Same lookup as upsert, but the status is forced to READ in both the update and the
        // insert branch.
        bsmMessageDao.getByBackendId(item.backendId)?.let { existing ->
            bsmMessageDao.update(
                itemToEntity(item).copy(
                    id = existing.id,
                    status = Status.READ
                )
            )
        }
            ?: bsmMessageDao.insertAll(listOf(itemToEntity(item).copy(status = Status.READ)))
    }

    /**
     * Blank metadata gives a null native message; anything else is parsed into a new state object.
     */
    private fun entityToItem(entity: MessageEntity): ConversationItem = ConversationItem(
        threadId = entity.threadId,
        backendId = entity.backEndId,
        inboxPreview = entity.inboxPreviewText,
        messageText = entity.message,
        mediaURL = entity.mediaUrl,
        mediaType = entity.mediaType.fromContentType(),
        mediaClickURL = entity.mediaClickUrl,
        displayDuration = entity.displayDuration,
        timestamp = entity.timeStamp,
        timestampExpiration = entity.timestampExpiration,
        brazeNativeMessage = entity.brazeMetadata.takeIf { it.isNotBlank() }?.let {
            // The state starts empty and is filled from the JSON with the injected wrapper's help.
            InAppMessageState().also { state ->
                state.restoreFromJson(it, brazeWrapper)
            }
        }
    )

    /**
     * Sets no id, status or media path, so callers copy in those fields where they matter; a null
     * native message becomes an empty string.
     */
    private fun itemToEntity(item: ConversationItem): MessageEntity = MessageEntity(
        backEndId = item.backendId,
        threadId  = item.threadId,
        inboxPreviewText = item.inboxPreview,
        message  = item.messageText,
        mediaUrl = item.mediaURL,
        mediaType = item.mediaType.toContentType(),
        mediaClickUrl =  item.mediaClickURL,
        timeStamp = item.timestamp,
        displayDuration = item.displayDuration,
        timestampExpiration = item.timestampExpiration,
        brazeMetadata = item.brazeNativeMessage?.toJson() ?: ""
    )

    /**
     * The stored rows use their own status enum; the two are matched by name, and a name the
     * other lacks falls back to NEW for rows and READ for callers.
     */
    private fun MessageStatus.toEntityStatus(): Status =
        Status.entries.firstOrNull { it.name == name } ?: Status.NEW

    private fun Status.toMessageStatus(): MessageStatus =
        MessageStatus.entries.firstOrNull { it.name == name } ?: MessageStatus.READ
}
