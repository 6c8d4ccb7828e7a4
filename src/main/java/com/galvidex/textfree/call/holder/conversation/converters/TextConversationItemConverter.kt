/*
 * Builds the TextConversationItemModel for one CommunicationItem. Fields are copied straight from
 * the item, with null strings turned into empty ones. Display text comes from
 * MessageTextConverter, attribution from AttributionConverter, and the group sender name from
 * GroupAttributionUpdater. The shared row data comes from ConversationItemUIModelConverter, which
 * receives the same item and both previous-item flags unchanged.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import app.broadcast.MessageDirection
import app.conversation.model.TextConversationItemModel
import app.conversation2.CommunicationItem
import app.conversation2.MessageType2
import com.galvidex.textfree.call.util.group.GroupAttributionUpdater
import javax.inject.Inject

class TextConversationItemConverter @Inject constructor(
    private val attributionConverter: AttributionConverter,
    private val messageTextConverter: MessageTextConverter,
    private val conversationItemModelConverter: ConversationItemUIModelConverter,
    private val groupAttributionUpdater: GroupAttributionUpdater
) {

    /**
     * The sender attribution is looked up only for group addresses, so groupUsername is null for
     * one-to-one conversations.
     */
    private fun resolveGroupMessage(address: String, message: String): String? {
        return if (groupAttributionUpdater.isGroupAddress(address)) {
            groupAttributionUpdater.getSenderAttribution(message)
        } else {
            null
        }
    }

    /**
     * Only AUTO_REPLY_CALL and AUTO_REPLY_TEXT count as auto-replies.
     */
    private fun isAutoReply(messageType: MessageType2): Boolean {
        return messageType == MessageType2.AUTO_REPLY_CALL || messageType == MessageType2.AUTO_REPLY_TEXT
    }

    /**
     * isOutbound and isInbound are both derived from direction, each checking one value. Text is
     * only sender-stripped when the item has a group local id and is inbound.
     */
    fun convert(
        communicationItem: CommunicationItem,
        hasSameDayPreviousItem: Boolean,
        previousMessageOfSameType: Boolean
    ) = communicationItem.run {
        TextConversationItemModel(
            conversationItemId = id,
            messageState = messageState,
            mediaUrlPath = mediaUrl.orEmpty(),
            itemMediaType = mediaType,
            isOutbound = direction == MessageDirection.OUT,
            messageType = messageType,
            isAutoreplyMessage = isAutoReply(messageType),
            text = messageTextConverter.getMessageText(
                method = method,
                messageType = messageType,
                messageText = messageText,
                isInbound = direction == MessageDirection.IN,
                isGroup = hasGroupLocalId()
            ),
            externalMsgId = serverExternalId.orEmpty(),
            localMediaPath = localMediaPath.orEmpty(),
            attribution = attributionConverter.formatAttribution(communicationItem),
            groupUsername = resolveGroupMessage(address, messageText),
            conversationItemUIModel = conversationItemModelConverter.convert(
                this, hasSameDayPreviousItem, previousMessageOfSameType
            )
        )
    }

}
