/*
 * Carries one text or media message in a conversation and derives the list-facing values from its
 * fields. Identity, sort order, error details, address and the spam flag come from the nested
 * ConversationItemUIModel. Direction and item type come from isOutbound.
 */
package app.conversation.model

import app.broadcast.MessageDirection
import app.conversation2.MediaType
import app.conversation2.MessageState
import app.conversation2.MessageType2

data class TextConversationItemModel(
    val conversationItemId: Long,
    val messageState: MessageState,
    val mediaUrlPath: String,
    val itemMediaType: MediaType,
    val isOutbound: Boolean,
    val messageType: MessageType2,
    val isAutoreplyMessage: Boolean,
    val text: CharSequence,
    val externalMsgId: String,
    val localMediaPath: String,
    val attribution: String? = null,
    val groupUsername: String? = null,
    val conversationItemUIModel: ConversationItemUIModel
) : ConversationMessageItem, MediaUrlHolder {
    /**
     * Taken from the UI model's conversationItemId, not from this class's own conversationItemId
     * field.
     */
    override val id: Long
        get() = conversationItemUIModel.conversationItemId

    override val sortTimestamp: Long
        get() = conversationItemUIModel.timestampLong

    override val mediaUrl: String
        get() = mediaUrlPath

    override val errorMessage: String?
        get() = conversationItemUIModel.networkErrorMessage

    /**
     * When isOutbound is false, this is groupUsername, which may be null because it defaults to
     * null. Outbound items return the UI model's address.
     */
    override val senderAddress: String?
        get() = if (direction == MessageDirection.IN) groupUsername else conversationItemUIModel.address

    override val direction: MessageDirection
        get() = if (isOutbound) MessageDirection.OUT else MessageDirection.IN

    val address: String
        get() = conversationItemUIModel.address

    override val error: Int?
        get() = conversationItemUIModel.error

    /**
     * Agrees with direction, so isOutbound true gives OUTBOUND_TEXT.
     */
    override val type: ConversationItemType
        get() = if (isOutbound) ConversationItemType.OUTBOUND_TEXT else ConversationItemType.INBOUND_TEXT

    val mediaType: MediaType
        get() = itemMediaType

    val textAsString: String
        get() = text.toString()

    val isSpamRisk: Boolean
        get() = conversationItemUIModel.isSpamRisk
}
