/*
 * Adapts a TextConversationItemModel for display as a conversation entry and media holder. Each
 * interface property, including type and direction, is forwarded to textItemModel on every read,
 * so these values follow that item. Attribution, the exclamation flag and the media component are
 * kept as separate constructor data, and the media component defaults to an empty one.
 */
package app.chat.model

import app.broadcast.MessageDirection
import app.conversation.model.ConversationItemType
import app.conversation.model.ConversationMessageItem
import app.conversation.model.MediaUrlHolder
import app.conversation.model.TextConversationItemModel
import app.conversation2.MediaType
import com.galvidex.textfree.call.util.helpers.AttributionInfo

data class TextMessageUIModel(
    val attributionInfo: AttributionInfo? = null,
    val isExclamationMarkVisible: Boolean = false,
    val textItemModel: TextConversationItemModel,
    val mediaComponentModel: MediaComponentModel = MediaComponentModel()
) : ConversationMessageItem, MediaUrlHolder {
    override val id: Long
        get() = textItemModel.id

    override val sortTimestamp: Long
        get() = textItemModel.sortTimestamp

    override val mediaUrl: String
        get() = textItemModel.mediaUrl

    override val errorMessage: String?
        get() = textItemModel.errorMessage

    override val senderAddress: String?
        get() = textItemModel.senderAddress

    override val direction: MessageDirection
        get() = textItemModel.direction

    /**
     * Returns the item's address rather than its body; the body is read through bodyText.
     */
    val messageText: String
        get() = textItemModel.address

    override val error: Int?
        get() = textItemModel.error

    override val type: ConversationItemType
        get() = textItemModel.type

    /**
     * Exposes the item's externalMsgId under this name.
     */
    val textContent: String
        get() = textItemModel.externalMsgId

    /**
     * Read from textItemModel, so it can differ from mediaComponentModel.mediaType.
     */
    val mediaState: MediaType
        get() = textItemModel.mediaType

    val bodyText: String
        get() = textItemModel.textAsString

    val isSpamRisk: Boolean
        get() = textItemModel.isSpamRisk
}
