package communications

import app.broadcast.SyncState2
import app.conversation2.CommunicationItem
import app.conversation2.ConversationItemId
import app.conversation2.ConversationItemInsertionModel
import app.conversation2.MessageState
import app.conversation2.MessageType2
import app.conversation2.VerificationCodeConversationItem
import kotlinx.coroutines.flow.Flow

/**
 * Items are keyed by a local Long id; the server's String external id is separate and is mapped
 * with getItemIdByExternalId and getServerExternalId. In updateSentCommunicationItem, mediaUrl
 * defaults to null and allowRetry to true, so callers that omit them keep retry enabled.
 */
interface ConversationItemDao {
    /**
     * Observe all conversation items for a thread
     */
    fun observeThreadMessages(threadId: Long): Flow<CommunicationItem>

    /**
     * Get latest conversation items timestamp
     */
    suspend fun getLatestTimestamp(latestConversationItemId: Long): Long?

    /**
     * Get the message text of a conversation item
     */
    suspend fun getMessageText(itemId: Long): String?

    /**
     * Get the message text before a given item
     */
    suspend fun getMessageTextBefore(latestConversationItemId: Long): String

    /**
     * Mark a message as read
     */
    suspend fun markItemAsRead(conversationItemId: Long)

    /**
     * Check if thread has newer items than
     * what's currently visible
     */
    suspend fun hasNewerItems(threadId: Long, currentLatestItemId: Long): Boolean


    /**
     * Insert a new conversation item
     */
    suspend fun insertConversationItem(conversationItem: ConversationItemInsertionModel)

    /**
     * Insert a new conversation item
     */
    suspend fun insertItemReturningId(conversationItem: ConversationItemInsertionModel): Long

    /**
     * Update the state of a conversation item
     */
    suspend fun updateMessageState(conversationItemId: Long, messageState: MessageState)

    /**
     * Get the current state of a conversation item
     */
    suspend fun getMessageState(conversationItemId: Long): MessageState?

    /**
     * Get conversation item by server external id
     */
    suspend fun getItemIdByExternalId(serverExternalId: String): Long?

    /**
     * Update the message text of a conversation item
     */
    suspend fun updateMessageText(itemId: Long, message: String) : Boolean

    /**
     * Update the media url of a conversation item
     */
    suspend fun updateMediaUrl(itemId: Long, mediaUrl: String) : Boolean

    /**
     * Update the video path of a conversation item
     */
    suspend fun updateVideoPath(itemId: Long, videoPath: String) : Boolean

    /**
     * Nullable because an item has no server id until setServerId stores one after server-side
     * creation.
     */
    suspend fun getServerExternalId(conversationItemId: Long): String?

    /**
     * Mark a conversation item as error status
     */
    suspend fun markItemError(conversationItemId: Long, errorMessage: String, errorCode: Int)

    /**
     * Mark a conversation item as successfully sent
     */
    suspend fun markItemSent(conversationItemId: Long)

    /**
     * Unlike markItemError, this takes only the id and records no error message or code.
     */
    suspend fun markItemFailed(conversationItemId: Long)

    /**
     * allows user to delete item
     */
    suspend fun deleteConversationItem(itemId: Long)

    /**
     * updates the server ID of a conversation item when item is created server side
     */
    suspend fun setServerId(conversationItemId: Long, serverId: String)

    /**
     * Count changes in message state
     */
    suspend fun countStateChanges(
        currentState: MessageState,
        newState: MessageState
    ): Int

    /**
     * Count changes in verification code items
     */
    suspend fun countVerificationCodeItems(
        verificationCodeConversationItems: List<VerificationCodeConversationItem>
    ): Int

    /**
     * Count message type changes
     */
    suspend fun countUpdatedMessages(
        previousMessageType: MessageType2,
        newMessageType: MessageType2,
        messageState: MessageState
    ): Int

    /**
     * Updates a given sent message
     */
    suspend fun updateSentCommunicationItem(
        conversationItemId: Long,
        accountId: String?,
        timestamp: Long,
        serverCreationTime: String,
        externalServerId: String,
        mediaUrl: String? = null,
        allowRetry: Boolean = true,
    )

    /**
     * Returns a list of conversation items matching this message type
     */
    suspend fun getMessagesByType(messageType: MessageType2): List<ConversationItemId>

    /**
     * The result is nullable, so callers must handle a missing status.
     */
    suspend fun getCommunicationItemWithStatus(communicationItemId: Long): SyncState2?
}
