/*
 * Handles conversation items: inserts, lookups by ID or server external ID, many single-field
 * updates, deletes by item or thread, counts, and reads for paging and media lists. Paged UI reads
 * go through pagingSourceByThreadId, which hands a PagingSource of items with reactions to the
 * Paging library. getPagedItemsBySeed and getMediaItemsPage instead return plain lists anchored at
 * a seed timestamp. updateServerDetails, updateServerCreationTime and updateServerExternalId link
 * a local item to its server-side creation time and external ID.
 */
package com.galvidex.common.db.main.daos

import androidx.paging.PagingSource
import app.attachment.AttachmentType
import kotlinx.coroutines.flow.Flow
import app.broadcast.ConversationItemEntity
import app.broadcast.ConversationItemIdsEntity
import app.broadcast.ConversationItemWithReactions
import app.broadcast.MessageDirection
import app.broadcast.PartialConversationItemForVerificationCodeEntity

interface ConversationItemDao {
    suspend fun updateItem(item: ConversationItemEntity): Int

    /**
     * getById and findById have the same signature and return type. Nothing here tells them apart,
     * so check their implementations before swapping one for the other.
     */
    suspend fun getById(conversationItemId: Long): ConversationItemEntity?

    suspend fun deleteById(itemId: Long): Int

    suspend fun insert(conversationItemEntity: ConversationItemEntity): Long

    suspend fun findById(conversationItemId: Long): ConversationItemEntity?

    suspend fun updateServerDetails(
        conversationItemId: Long,
        serverCreationTime: String,
        serverExternalId: String,
        mediaUrl: String,
        timestamp: Long,
    ): Int

    /**
     * Takes the same server fields as updateServerDetails except mediaUrl.
     */
    suspend fun updateServerCreationTime(
        conversationItemId: Long,
        serverCreationTime: String,
        serverExternalId: String,
        timestamp: Long,
    ): Int

    suspend fun updateServerExternalId(conversationItemId: Long, serverExternalId: String): Int

    suspend fun updateError(conversationItemId: Long, errorMessage: String, errorCode: Int): Int

    /**
     * Keyed by message type rather than item ID, so one call can change many items.
     */
    suspend fun updateMessageType(previousMessageType: Int, newMessageType: Int, messageState: Int): Int

    suspend fun updateMessageState(conversationItemId: Long, messageState: Int): Int

    suspend fun setMediaPath(itemId: Long, mediaUrl: String): Int

    suspend fun updateMessage(itemId: Long, message: String): Int

    suspend fun updateMediaUrl(itemId: Long, mediaUrl: String): Int

    suspend fun markDeleted(itemId: Long): Int

    suspend fun deleteByThreadId(threadId: Long): Int

    /**
     * Emits a single nullable item rather than a list, unlike the paged reactions source below.
     */
    fun observeByThreadId(threadId: Long): Flow<ConversationItemEntity?>

    fun pagingSourceByThreadId(threadId: Long): PagingSource<Int, ConversationItemWithReactions>

    /**
     * Returns a non-null Long, unlike the nullable entity lookups by ID.
     */
    suspend fun getIdByServerExternalId(serverExternalId: String): Long

    suspend fun getByMessageType(messageType: Int): List<ConversationItemIdsEntity>

    /**
     * Timestamp of the newest text, call, media or voicemail item in that direction that is not
     * deleted, or null when there is none.
     */
    suspend fun getLatestTimestampByDirection(direction: MessageDirection): Long?

    /**
     * Number of the thread's incoming items that are neither read nor deleted.
     */
    suspend fun countUnreadByThreadId(threadId: Long): Int

    /**
     * Number of incoming calls and voicemails from the address at or after the time given (ms)
     * that are not deleted.
     */
    suspend fun countIncomingCallsSince(address: String, since: Long): Int

    suspend fun getLatestByThreadId(threadId: Long): ConversationItemEntity?

    suspend fun countByThreadId(threadId: Long): Int

    /**
     * Takes the same limit, thread, seed timestamp and media-type inputs as getMediaItemsPage, and
     * both return plain lists instead of a PagingSource.
     */
    suspend fun getPagedItemsBySeed(
        limit: Int,
        threadId: Long,
        seedTimestamp: Long,
        mediaTypes: List<AttachmentType>,
    ): List<ConversationItemEntity>

    /**
     * Not a suspend function and returns a non-null String, unlike the other single-item lookups
     * here.
     */
    fun getServerExternalId(conversationItemId: Long): String

    suspend fun getMediaItemsPage(
        limit: Int,
        threadId: Long,
        seedTimestamp: Long,
        mediaTypes: List<AttachmentType>
    ): List<ConversationItemEntity>

    /**
     * Takes partial entities built for verification codes rather than full ConversationItemEntity
     * rows.
     */
    suspend fun insertAll(items: List<PartialConversationItemForVerificationCodeEntity>): Int

    /**
     * Keyed by state values rather than item ID, so one call can change many items.
     */
    suspend fun updateStateForState(currentState: Int, newState: Int): Int

    suspend fun countAll(): Int

    suspend fun updateSyncState(id: Long, syncState: Int)

    /**
     * Per-thread form of updateSyncState. Unlike the single-item form, it returns an Int.
     */
    suspend fun updateSyncStateByThread(threadId: Long, syncState: Int): Int
}
