/*
 * Wraps a call event as a conversation message item. Its id, sort time, network error text and
 * error code all come from the wrapped ConversationItemUIModel. The other fields hold the call's
 * display text and flags.
 */
package app.chat.items

import app.broadcast.MessageDirection
import app.conversation.model.ConversationItemType
import app.conversation.model.ConversationItemUIModel
import app.conversation.model.ConversationMessageItem

data class CallEventItemModel(
    override val direction: MessageDirection,
    val durationText: String,
    val attribution: String?,
    val isCallConnected: Boolean,
    val showTimestamps: Boolean,
    val conversationItemUIModel: ConversationItemUIModel,
    val showAttributionForYou: Boolean
) : ConversationMessageItem {

    override val id: Long
        get() = conversationItemUIModel.conversationItemId

    override val sortTimestamp: Long
        get() = conversationItemUIModel.timestampLong

    /**
     * Any direction other than IN maps to the outbound call event type.
     */
    override val type: ConversationItemType
        get() = if (direction == MessageDirection.IN)
            ConversationItemType.INBOUND_CALL_EVENT
        else
            ConversationItemType.OUTBOUND_CALL_EVENT

    override val errorMessage: String?
        get() = conversationItemUIModel.networkErrorMessage

    /**
     * The sender address is the attribution string, so it is null whenever attribution is null.
     */
    override val senderAddress: String?
        get() = attribution

    override val error: Int?
        get() = conversationItemUIModel.error
}
