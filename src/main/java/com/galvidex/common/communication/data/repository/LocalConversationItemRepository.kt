/*
 * Adapts LocalCommunicationsRepo to the ConversationItemDao interface and keeps no state of its
 * own. Every override makes exactly one repository call and returns its result. Arguments pass
 * through unchanged, except in updateSentCommunicationItem, which passes a null account id as
 * orEmpty(); observeThreadMessages also drops null emissions from the repository's flow.
 */
package com.galvidex.common.communication.data.repository

import app.broadcast.SyncState2
import app.conversation2.CommunicationItem
import app.conversation2.ConversationItemId
import app.conversation2.ConversationItemInsertionModel
import app.conversation2.MessageState
import app.conversation2.MessageType2
import app.conversation2.VerificationCodeConversationItem
import communications.ConversationItemDao
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/**
 * [ConversationItemDao] backed by [LocalCommunicationsRepo]: each call is handed to the repository
 * method that does the same work under its own name.
 */
@Singleton
class LocalConversationItemRepository @Inject constructor(
    private val communicationsRepo: LocalCommunicationsRepo
) : ConversationItemDao {

    /**
     * Items that are missing (null emissions) are skipped.
     */
    override fun observeThreadMessages(threadId: Long): Flow<CommunicationItem> =
        communicationsRepo.observeThreadMessages(threadId).filterNotNull()

    /**
     * A null from the repository is passed on; no fallback timestamp is supplied.
     */
    override suspend fun getLatestTimestamp(latestConversationItemId: Long): Long? =
        communicationsRepo.getCommunicationItemTimestamp(latestConversationItemId)

    /**
     * The String here is whatever the repository's server-external-id lookup returns for the item
     * id, null included.
     */
    override suspend fun getMessageText(itemId: Long): String? =
        communicationsRepo.getCommunicationItemServerExternalId(itemId)

    /**
     * Returns the repository's server creation time for the item as a non-null String.
     */
    override suspend fun getMessageTextBefore(latestConversationItemId: Long): String =
        communicationsRepo.getServerCreationTimeForConversationItemId(latestConversationItemId)

    override suspend fun markItemAsRead(conversationItemId: Long) =
        communicationsRepo.updateConversationItemAsRead(conversationItemId)

    /**
     * The Boolean is whatever the repository's latest-item update call returns for the thread.
     */
    override suspend fun hasNewerItems(threadId: Long, currentLatestItemId: Long): Boolean =
        communicationsRepo.updateLatestConversationItemIdOnThread(threadId, currentLatestItemId)

    /**
     * Unlike insertItemReturningId, this goes through the repository's update call for the model
     * and returns no id.
     */
    override suspend fun insertConversationItem(conversationItem: ConversationItemInsertionModel) =
        communicationsRepo.updateConversationItem(conversationItem)

    /**
     * Returns the Long the repository's insert gives for the new item.
     */
    override suspend fun insertItemReturningId(conversationItem: ConversationItemInsertionModel): Long =
        communicationsRepo.insertConversationItem(conversationItem)

    override suspend fun updateMessageState(conversationItemId: Long, messageState: MessageState) =
        communicationsRepo.updateCommunicationItemMessageState(conversationItemId, messageState)

    override suspend fun getMessageState(conversationItemId: Long): MessageState? =
        communicationsRepo.getCommunicationItemMessageState(conversationItemId)

    override suspend fun getItemIdByExternalId(serverExternalId: String): Long? =
        communicationsRepo.getCommunicationItemIdByServerExternalId(serverExternalId)

    /**
     * The three update methods below return the repository's Boolean result unchanged.
     */
    override suspend fun updateMessageText(itemId: Long, message: String): Boolean =
        communicationsRepo.updateItemMessage(itemId, message)

    override suspend fun updateMediaUrl(itemId: Long, mediaUrl: String): Boolean =
        communicationsRepo.updateItemMediaUrl(itemId, mediaUrl)

    override suspend fun updateVideoPath(itemId: Long, videoPath: String): Boolean =
        communicationsRepo.updateItemLocalMediaPath(itemId, videoPath)

    /**
     * Answers with the repository's local media path lookup for the item; a null result passes
     * through.
     */
    override suspend fun getServerExternalId(conversationItemId: Long): String? =
        communicationsRepo.getCommunicationItemLocalMediaPath(conversationItemId)

    override suspend fun markItemError(conversationItemId: Long, errorMessage: String, errorCode: Int) =
        communicationsRepo.updateCommunicationItemError(conversationItemId, errorMessage, errorCode)

    /**
     * Passes the id to the repository's delete call; nothing else is changed here.
     */
    override suspend fun markItemSent(conversationItemId: Long) =
        communicationsRepo.deleteCommunicationItem(conversationItemId)

    /**
     * Passes the id to the repository's synced-state update.
     */
    override suspend fun markItemFailed(conversationItemId: Long) =
        communicationsRepo.updateCommunicationItemAsSynced(conversationItemId)

    override suspend fun deleteConversationItem(itemId: Long) =
        communicationsRepo.updateCommunicationItemAsDeleted(itemId)

    override suspend fun setServerId(conversationItemId: Long, serverId: String) =
        communicationsRepo.updateCommunicationItemServerId(conversationItemId, serverId)

    /**
     * The Int is the repository's result for moving items in currentState to newState.
     */
    override suspend fun countStateChanges(currentState: MessageState, newState: MessageState): Int =
        communicationsRepo.updateStateForAllItemsWithExistingMessageState(currentState, newState)

    /**
     * The repository's generic update takes the whole list in one call, and its Int result is
     * returned as is.
     */
    override suspend fun countVerificationCodeItems(
        verificationCodeConversationItems: List<VerificationCodeConversationItem>
    ): Int = communicationsRepo.update(verificationCodeConversationItems)

    /**
     * All three arguments go to the repository's message type update in the same order, and its
     * Int result is returned as is.
     */
    override suspend fun countUpdatedMessages(
        previousMessageType: MessageType2,
        newMessageType: MessageType2,
        messageState: MessageState
    ): Int = communicationsRepo.updateConversationItemMessageType(previousMessageType, newMessageType, messageState)

    /**
     * Without an account id no thread can be matched, so only the item itself is updated.
     */
    override suspend fun updateSentCommunicationItem(
        conversationItemId: Long,
        accountId: String?,
        timestamp: Long,
        serverCreationTime: String,
        externalServerId: String,
        mediaUrl: String?,
        allowRetry: Boolean,
    ) = communicationsRepo.updateSentCommunicationItem(
        conversationItemId,
        accountId.orEmpty(),
        timestamp,
        serverCreationTime,
        externalServerId,
        mediaUrl,
        allowRetry
    )

    /**
     * Only ids are returned, not the items.
     */
    override suspend fun getMessagesByType(messageType: MessageType2): List<ConversationItemId> =
        communicationsRepo.getIdsByMessageType(messageType)

    /**
     * A null sync state from the repository passes through.
     */
    override suspend fun getCommunicationItemWithStatus(communicationItemId: Long): SyncState2? =
        communicationsRepo.getCommunicationItemSyncState(communicationItemId)
}
