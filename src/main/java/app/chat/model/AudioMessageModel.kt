/*
 * Models an audio message as an entry in a conversation list by wrapping a
 * TextConversationItemModel. Id, sort timestamp, error fields and sender are read from the wrapped
 * item on every access, so they always reflect its current values. The audio URL, duration,
 * timestamp label, width and flags come from the constructor instead.
 */
package app.chat.model

import app.broadcast.MessageDirection
import app.conversation.model.ConversationItemType
import app.conversation.model.ConversationMessageItem
import app.conversation.model.TextConversationItemModel

class AudioMessageModel(
    val audioUrl: String,
    override val direction: MessageDirection,
    private val conversationItemId: Long,
    val totalDuration: Int = -1,
    val timestampText: String,
    private val maxMessageWidth: Int = 0,
    val isExclamationMarkVisible: Boolean = false,
    val textMessageUIModel: TextMessageUIModel? = null,
    val conversationItemModel: TextConversationItemModel
) : ConversationMessageItem {
    override val id: Long
        get() = conversationItemModel.id

    override val sortTimestamp: Long
        get() = conversationItemModel.sortTimestamp

    /**
     * Returns the wrapped item's address; the item's text body is exposed separately as
     * messageText.
     */
    val text: String
        get() = conversationItemModel.address

    override val errorMessage: String?
        get() = conversationItemModel.errorMessage

    override val senderAddress: String?
        get() = conversationItemModel.senderAddress

    override val error: Int?
        get() = conversationItemModel.error

    /**
     * Always AUDIO_MESSAGE, whatever type the wrapped item reports.
     */
    override val type: ConversationItemType
        get() = ConversationItemType.AUDIO_MESSAGE

    /**
     * Returns the same value as direction.
     */
    val messageDirection: MessageDirection
        get() = direction

    val messageText: String
        get() = conversationItemModel.textAsString
}
