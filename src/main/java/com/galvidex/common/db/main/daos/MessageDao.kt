/*
 * Stores messages, imported under the local name MessageEntity, keyed by Int ID, backend ID or
 * String thread ID. It supports MessageStatus changes, expiry purging, counts, and reading through
 * a Flow or a raw Cursor. A Cursor holds resources until it is closed, so callers of
 * getCursorByThreadId must close it.
 */
package com.galvidex.common.db.main.daos

import android.database.Cursor
import app.attachment.AttachmentType
import kotlinx.coroutines.flow.Flow
import bsm.MessageStatus
import app.broadcast.BSMMessageEntity as MessageEntity

interface MessageDao {
    /**
     * getOldestMessage and getLatestMessage take the same timestamp, thread and media-type
     * filters, and both return nullable results.
     */
    suspend fun getOldestMessage(
        timestamp: Long,
        threadId: String,
        mediaTypes: List<AttachmentType>,
    ): MessageEntity?

    suspend fun getLatestMessage(
        timestamp: Long,
        threadId: String,
        mediaTypes: List<AttachmentType>,
    ): MessageEntity?

    suspend fun getMessage(id: Int): MessageEntity

    suspend fun insertAll(items: List<MessageEntity>)

    suspend fun update(item: MessageEntity): Int

    suspend fun getByBackendId(backendId: String): MessageEntity?

    suspend fun updateStatusByThread(threadId: String, status: MessageStatus): Int

    /**
     * Nullable counterpart of getMessage, which takes the same Int ID but returns a non-null
     * MessageEntity.
     */
    suspend fun getMessageById(id: Int): MessageEntity?

    fun getCursorByThreadId(threadId: String): Cursor

    suspend fun deleteById(id: Int): Int

    /**
     * Takes the same inputs as updateStatusByThread but in reverse order; both take a
     * MessageStatus and a String thread ID.
     */
    suspend fun markThreadStatus(status: MessageStatus, threadId: String): Int

    /**
     * The default is evaluated on each call that omits it, giving that call's current time in ms.
     * Implementations inherit this default and cannot redeclare it.
     */
    suspend fun deleteExpiredMessages(expiryCutoff: Long = System.currentTimeMillis()): Int

    suspend fun deleteByBackendId(backendId: String): Int

    suspend fun deleteByStatus(status: MessageStatus)

    suspend fun countPending(threadId: String): Int

    suspend fun countAll(): Int

    suspend fun countByThreadId(threadId: String): Int

    suspend fun getIdsByBackendId(backendId: String): List<String>

    /**
     * Flow of the total count; countAll gives the same kind of figure as a one-off read.
     */
    fun observeCount(): Flow<Int>
}
