/*
 * Wraps a TextConversationItemModel and forwards its id, sort timestamp, media URL, error fields
 * and direction to the wrapped model, so the result works as a list message item with a media URL.
 */
package app.conversation.model

import app.broadcast.MessageDirection

data class InboundTextConversationItemModel(
    val textConversationItemModel: TextConversationItemModel
) : ConversationMessageItem, MediaUrlHolder {
    override val id: Long
        get() = textConversationItemModel.id

    override val sortTimestamp: Long
        get() = textConversationItemModel.sortTimestamp

    override val mediaUrl: String
        get() = textConversationItemModel.mediaUrl

    override val errorMessage: String?
        get() = textConversationItemModel.errorMessage

    /**
     * Reads groupUsername directly, while the wrapped model returns its UI address when outbound.
     */
    override val senderAddress: String?
        get() = textConversationItemModel.groupUsername

    override val direction: MessageDirection
        get() = textConversationItemModel.direction

    override val error: Int?
        get() = textConversationItemModel.error

    /**
     * Always INBOUND_TEXT, even though the wrapped model's own type follows its isOutbound flag.
     */
    override val type: ConversationItemType
        get() = ConversationItemType.INBOUND_TEXT
}
