/*
 * Rebuilds ConversationItem beans from chat UI message models. convert checks the runtime type:
 * TextMessageUIModel goes to toTextBean, AudioMessageModel goes to toAudioBean, and any other
 * ConversationMessageItem gives null. Both builders create the bean from two byte constructor
 * values. They then fill its fields in an apply block, reading message state, message type and
 * local media path from the model's nested item model.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import app.chat.model.AudioMessageModel
import app.chat.model.TextMessageUIModel
import app.conversation.model.ConversationMessageItem
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.util.group.GroupUtils
import javax.inject.Inject

class ConversationItemConverter @Inject constructor(
    private val groupUtils: GroupUtils
) {
    /**
     * The audio bean always gets 1 and 2 as its constructor bytes. Its address comes from the
     * model's text field, and its server id comes from conversationItemModel.externalMsgId.
     */
    private fun toAudioBean(audioMessageUIModel: AudioMessageModel): ConversationItem {
        return ConversationItem(
            1.toByte(),
            2.toByte()
        ).apply {
            this.id = audioMessageUIModel.id
            this.address = audioMessageUIModel.text
            this.messageText = audioMessageUIModel.messageText
            this.timestamp = audioMessageUIModel.sortTimestamp
            this.mediaUrl = audioMessageUIModel.audioUrl
            this.messageState = audioMessageUIModel.conversationItemModel.messageState.value.toByte()
            // A missing error becomes -1, so errorCode is never null in the bean.
            this.errorCode = audioMessageUIModel.error ?: -1
            this.errorMessage = audioMessageUIModel.errorMessage
            this.serverExternalId = audioMessageUIModel.conversationItemModel.externalMsgId
            this.messageType = audioMessageUIModel.conversationItemModel.messageType.value.toByte()
            this.localMediaPath = audioMessageUIModel.conversationItemModel.localMediaPath
        }
    }

    private fun toTextBean(textMessageUIModel: TextMessageUIModel): ConversationItem {
        return ConversationItem(
            if (textMessageUIModel.mediaUrl.isNotEmpty()) 2.toByte() else 1.toByte(),
            2.toByte(),
            groupUtils.isMultiRecipientAddress(textMessageUIModel.messageText)
        ).apply {
            this.id = textMessageUIModel.id
            this.address = textMessageUIModel.messageText
            this.messageText = textMessageUIModel.bodyText
            this.timestamp = textMessageUIModel.sortTimestamp
            this.mediaUrl = textMessageUIModel.mediaUrl
            this.messageState = textMessageUIModel.textItemModel.messageState.value.toByte()
            this.errorCode = textMessageUIModel.error ?: -1
            this.errorMessage = textMessageUIModel.errorMessage
            // Unlike the audio path, the server external id here is read from textContent and not
            // from the nested item model.
            this.serverExternalId = textMessageUIModel.textContent
            this.messageType = textMessageUIModel.textItemModel.messageType.value.toByte()
            this.localMediaPath = textMessageUIModel.textItemModel.localMediaPath
        }
    }

    /**
     * Returns null for any subtype other than the two handled, so callers must handle a missing
     * bean.
     */
    fun convert(communicationItem: ConversationMessageItem): ConversationItem? {
        return when (communicationItem) {
            is TextMessageUIModel -> toTextBean(communicationItem)
            is AudioMessageModel -> toAudioBean(communicationItem)
            else -> null
        }
    }

}
