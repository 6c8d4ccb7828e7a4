package app.messaging2

import app.conversation2.MessageType2
import com.galvidex.textfree.call.beans.ConversationItem

interface CommunicationsRefresher {

    /**
     * With no arguments the refresh is left to the workers (run once the network is connected)
     * for the active account.
     */
    fun refreshCommunications(
        shouldCheckReceivedMessages: Boolean = false,
        runImmediatelyForRealTime: Boolean = false,
        accountId: String? = null
    )

    fun sendMessage(conversationItem: ConversationItem)

    fun resendMessage(conversationItem: ConversationItem)

    /**
     * Saves the draft message, image and message type for the given thread.
     */
    suspend fun saveDraft(
        threadId: Long,
        draftMessage: String?,
        draftImagePath: String?,
        draftMessageType: MessageType2?
    )
}
