/*
 * Builds a voicemail transcription item for the conversation list. The message text comes from
 * MessageTextConverter, given the E.164 number, reply id and right-to-left flag, and the base
 * model comes from the inbound text converter.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import communication.CommunicationItemEntity
import conversationitems.VoicemailTranscriptionItem
import javax.inject.Inject

class VoicemailTranscriptionItemConverter @Inject constructor(
    private val messageTextConverter: MessageTextConverter,
    private val inboundTextConversationItemConverter: InboundTextConversationItemConverter,
) {
    fun convert(communicationItemEntity: CommunicationItemEntity): VoicemailTranscriptionItem {
        val numberE164 = communicationItemEntity.getNumberE164()
        val replyId = communicationItemEntity.getReplyId()
        // Attribution and the read flag are copied from the entity as they are.
        return VoicemailTranscriptionItem(
            message = messageTextConverter.convert(
                numberE164,
                replyId,
                communicationItemEntity.isRtl()
            ),
            attribution = communicationItemEntity.getAttribution(),
            commDate = communicationItemEntity.getDuration(),
            read = communicationItemEntity.isRead(),
            base = inboundTextConversationItemConverter.convert(communicationItemEntity)
        )
    }
}
