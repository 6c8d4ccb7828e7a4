/*
 * Presents an inbound voicemail as a conversation item. Identity, ordering, error details and
 * sender come from the wrapped inbound text item model. The optional audio and transcription parts
 * and the duration carry the voicemail itself.
 */
package app.chat.items

import app.broadcast.MessageDirection
import app.conversation.model.ConversationItemType
import app.conversation.model.ConversationMessageItem
import app.conversation.model.InboundTextConversationItemModel

data class VoicemailEventItemModel(
    val audioData: VoicemailMediaData? = null,
    val textData: VoicemailTranscriptionData? = null,
    val conversationItemId: Long,
    val timestampText: String,
    val durationSeconds: Long = 0L,
    val inboundTextConversationItemModel: InboundTextConversationItemModel
) : ConversationMessageItem {
    /**
     * The id comes from the wrapped model, not from the conversationItemId field, so the two can
     * hold different values.
     */
    override val id: Long
        get() = inboundTextConversationItemModel.id

    override val sortTimestamp: Long
        get() = inboundTextConversationItemModel.sortTimestamp

    override val type: ConversationItemType
        get() = ConversationItemType.INBOUND_VOICEMAIL

    override val errorMessage: String?
        get() = inboundTextConversationItemModel.errorMessage
    override val senderAddress: String?
        get() = inboundTextConversationItemModel.senderAddress

    /**
     * Direction and type are fixed, so every voicemail item is treated as inbound.
     */
    override val direction: MessageDirection
        get() = MessageDirection.IN
    override val error: Int?
        get() = inboundTextConversationItemModel.error
}
