/*
 * Declares the suspending reads and updates of stored conversation items, keyed by their local
 * Long id, plus lookups between that id and the server's external id, and one Flow that observes a
 * thread. MessageType and SyncState are the aliases MessageType2 and SyncState2 imported above.
 * The interface holds no state. Every member except observeThreadMessages is a suspend function,
 * so callers must run it from a coroutine.
 */
package repositories

import app.broadcast.SyncState2 as SyncState
import app.conversation2.CommunicationItem
import app.conversation2.ConversationItemId
import app.conversation2.ConversationItemInsertionModel
import app.conversation2.MessageState
import app.conversation2.MessageType2 as MessageType
import app.conversation2.VerificationCodeConversationItem
import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes the communication (conversation) items stored on the device.
 */
interface CommunicationsRepository {
    suspend fun updateStateForAllItemsWithExistingMessageState(currentState: MessageState, newState: MessageState): Int

    suspend fun update(verificationCodeConversationItems: List<VerificationCodeConversationItem>): Int

    suspend fun deleteCommunicationItem(conversationItemId: Long)

    suspend fun updateCommunicationItemAsSynced(conversationItemId: Long)

    suspend fun updateItemLocalMediaPath(itemId: Long, videoPath: String): Boolean

    /**
     * The lookup goes from the server external id to the local item id.
     * getCommunicationItemServerExternalId goes the other way. Both return nullable values, so
     * callers must handle null.
     */
    suspend fun getCommunicationItemIdByServerExternalId(serverExternalId: String): Long?

    suspend fun updateItemMessage(itemId: Long, message: String): Boolean

    suspend fun getCommunicationItemServerExternalId(itemId: Long): String?

    suspend fun updateCommunicationItemError(conversationItemId: Long, errorMessage: String, errorCode: Int)

    /**
     * Unlike the other single-value getters, this one returns a non-null String, so an
     * implementation must produce a value or throw.
     */
    suspend fun getServerCreationTimeForConversationItemId(latestConversationItemId: Long): String

    /**
     * This is the only non-suspending member. It returns a Flow at once, values arrive as the Flow
     * is collected, and each emitted CommunicationItem may be null.
     */
    fun observeThreadMessages(threadId: Long): Flow<CommunicationItem?>

    suspend fun updateCommunicationItemServerId(conversationItemId: Long, serverId: String)

    suspend fun updateItemMediaUrl(itemId: Long, mediaUrl: String): Boolean

    suspend fun updateConversationItem(conversationItem: ConversationItemInsertionModel)

    /**
     * messageState is passed alongside the two types, so the implementation gets both the type
     * change and a message state in one call.
     */
    suspend fun updateConversationItemMessageType(previousMessageType: MessageType, newMessageType: MessageType, messageState: MessageState): Int

    suspend fun getIdsByMessageType(messageType: MessageType): List<ConversationItemId>

    suspend fun updateSentCommunicationItem(conversationItemId: Long, accountId: String, timestamp: Long, serverCreationTime: String, externalServerId: String, mediaUrl: String?, allowRetry: Boolean)

    suspend fun updateLatestConversationItemIdOnThread(threadId: Long, currentLatestItemId: Long): Boolean

    suspend fun updateConversationItemAsRead(itemId: Long)

    suspend fun getCommunicationItemSyncState(communicationItemId: Long): SyncState?

    suspend fun insertConversationItem(conversationItem: ConversationItemInsertionModel): Long

    suspend fun getCommunicationItemLocalMediaPath(conversationItemId: Long): String?

    suspend fun updateCommunicationItemAsDeleted(conversationItemId: Long)

    suspend fun getCommunicationItemMessageState(conversationItemId: Long): MessageState?

    suspend fun getCommunicationItemTimestamp(latestConversationItemId: Long): Long?

    suspend fun updateCommunicationItemMessageState(conversationItemId: Long, messageState: MessageState)

    /**
     * Whether the number called in within the last 15 minutes, as Do Not Disturb counts a repeat
     * caller.
     */
    suspend fun isRepeatCaller(e164Address: String): Boolean
}
