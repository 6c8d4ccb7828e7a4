/*
 * Manages conversation threads, found by thread ID, by phone number plus account ID, or by group
 * ID plus account ID. Many members update one field of a thread: read state, unread count, cache
 * flags, draft or last message. Bulk forms work over lists of server external communication IDs or
 * account IDs. Reads return nullable entities, non-null IDs, counts, or a Flow for one phone
 * number and account.
 */
package com.galvidex.common.db.main.daos

import kotlinx.coroutines.flow.Flow
import app.broadcast.ConversationThreadEntity
import app.broadcast.DraftMessageType as ThreadDraftMessageType

interface ThreadDao {
    suspend fun existsById(threadId: Long): Boolean

    suspend fun isPinned(threadId: Long): Boolean

    suspend fun deleteById(threadId: Long): Int

    suspend fun updateThreadType(previousThreadType: Int, newThreadType: Int): Int

    suspend fun clearByAccountIds(accountIds: List<String>)

    suspend fun markRead(threadId: Long)

    suspend fun insert(thread: ConversationThreadEntity): Long

    suspend fun getById(threadId: Long): ConversationThreadEntity?

    suspend fun getIdByPhoneNumber(phoneNumberE164: String, accountId: String): Long

    /**
     * Returns a non-null Long, while getByGroupAndAccount returns a nullable entity for the same
     * key.
     */
    suspend fun getIdByGroupAndAccount(groupId: Long, accountId: String): Long

    suspend fun getByGroupAndAccount(groupId: Long, accountId: String): ConversationThreadEntity?

    suspend fun getByPhoneNumber(phoneNumberE164: String, accountId: String): ConversationThreadEntity?

    suspend fun countAll(): Int

    suspend fun countByType(threadId: Long, threadType: Int): Int

    suspend fun updateUnreadCount(threadId: Long, count: Int)

    suspend fun updateLastReadTime(threadId: Long, lastReadTime: Long): Int

    suspend fun updateHasUnread(threadId: Long, hasUnread: Boolean)

    suspend fun updateLastSeenItem(threadId: Long, conversationItemId: Long): Int

    /**
     * Bulk form of updateHasUnread, keyed by server external communication IDs rather than thread
     * IDs.
     */
    suspend fun updateHasUnreadForAll(serverExternalCommunicationIds: List<String>, hasUnread: Boolean)

    suspend fun updateFullyCachedNewest(threadId: Long, hasFullyCachedNewestConversationHistory: Boolean)

    /**
     * Bulk form of updateFullyCachedNewest, keyed by server external communication IDs.
     */
    suspend fun updateFullyCachedNewestForAll(serverExternalCommunicationIds: List<String>, hasFullyCachedNewestConversationHistory: Boolean)

    /**
     * The oldest-history flag is set separately from the newest-history flag, so each must be
     * updated on its own.
     */
    suspend fun updateFullyCachedOldest(threadId: Long, hasFullyCachedOldestConversationHistory: Boolean)

    /**
     * Sets the draft text, media path and type in one call; the type is DraftMessageType, imported
     * under the local name ThreadDraftMessageType.
     */
    suspend fun updateDraft(
        threadId: Long,
        draftMessage: String,
        draftMediaPath: String,
        draftMessageType: ThreadDraftMessageType,
    ): Int

    /**
     * Takes the item ID together with its timestamp, so both are passed in the same call.
     */
    suspend fun updateLastMessageTime(threadId: Long, conversationItemId: Long, timestamp: Long): Int

    fun observeByPhoneNumber(phoneNumberE164: String, accountId: String): Flow<ConversationThreadEntity?>

    suspend fun getByAccountId(accountId: String): List<ConversationThreadEntity>

    suspend fun countByAccountId(accountId: String): Int

    suspend fun deleteAll()
}
