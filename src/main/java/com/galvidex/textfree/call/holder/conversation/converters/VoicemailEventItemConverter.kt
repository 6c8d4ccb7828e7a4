/*
 * Builds a voicemail event row for a CommunicationItem. The conversation item type decides whether
 * the row holds playable audio, transcription text or neither. Duration, id and formatted
 * timestamp are always set, and an inbound text model is always built for the item through
 * InboundTextConversationItemConverter.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import app.conversation.model.ConversationItemType
import app.conversation2.CommunicationItem
import app.conversation2.MessageState
import app.chat.items.VoicemailEventItemModel
import app.chat.items.VoicemailMediaData
import app.chat.items.VoicemailTranscriptionData
import com.galvidex.utilities.date.PingerDateUtils
import javax.inject.Inject

class VoicemailEventItemConverter @Inject constructor(
    private val messageTextConverter: MessageTextConverter,
    private val pingerDateUtils: PingerDateUtils,
    private val inboundTextConversationItemConverter: InboundTextConversationItemConverter

) {

    fun convert(item: CommunicationItem, type: ConversationItemType) = item.run {
        VoicemailEventItemModel(
            audioData = if (type == ConversationItemType.INBOUND_VOICEMAIL) {
                VoicemailMediaData(
                    isVoicemailPlayed = messageState != MessageState.UNREAD,
                    mediaPath = mediaUrl.orEmpty()
                )
            } else {
                null
            },
            textData = if (type == ConversationItemType.INBOUND_VOICEMAIL_TRANSCRIPTION) {
                VoicemailTranscriptionData(
                    messageText = messageTextConverter.getMessageText(
                        method = method,
                        messageType = messageType,
                        messageText = messageText,
                        isInbound = false,
                        isGroup = hasGroupLocalId()
                    ), address = address
                )
            } else {
                null
            },
            durationSeconds = duration,
            conversationItemId = id,
            timestampText = pingerDateUtils.formatDate(timestamp),
            inboundTextConversationItemModel = inboundTextConversationItemConverter.convert(this)
        )
    }

    companion object

}
