package app.messaging2

import app.conversation2.MessageType2
import com.galvidex.textfree.call.beans.ConversationItem

interface CommunicationsRefresher {

    /**
     * With no arguments this forces a refresh without a loading indicator, and source stays null.
     */
    fun refreshCommunications(
        forceRefresh: Boolean = true,
        showLoading: Boolean = false,
        source: String? = null
    )

    fun addListener(listener: ConversationItem)

    fun removeListener(listener: ConversationItem)

    /**
     * Saves the draft message, image and message type for the given thread.
     */
    suspend fun saveDraft(
        threadId: Long,
        draftMessage: String?,
        draftImagePath: String?,
        draftMessageType: MessageType2
    )
}
