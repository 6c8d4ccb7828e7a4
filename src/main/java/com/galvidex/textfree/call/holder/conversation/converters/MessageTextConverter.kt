/*
 * Produces the display text for a message. Null or empty text becomes "", and voicemail
 * transcriptions pass through unchanged. Otherwise, inbound normal group messages have the sender
 * part stripped by GroupUtils, and the result is linkified by HtmlUtils.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import app.conversation2.CommunicationMethod
import app.conversation2.MessageType2
import com.galvidex.textfree.call.util.HtmlUtils
import com.galvidex.textfree.call.util.group.GroupUtils
import javax.inject.Inject

class MessageTextConverter @Inject constructor(
    private val groupUtils: GroupUtils
) {

    private fun resolveMessageText(
        messageText: String,
        messageType: MessageType2,
        isInbound: Boolean,
        isGroup: Boolean
    ): String {
        return if (isGroupInboundNormal(messageType, isInbound, isGroup)) {
            // parseSenderMessage returns null when the text cannot be split. In that case the full
            // original text is kept.
            groupUtils.parseSenderMessage(messageText)?.second ?: messageText
        } else {
            messageText
        }
    }

    fun getMessageText(
        method: CommunicationMethod,
        messageType: MessageType2,
        messageText: String?,
        isInbound: Boolean = false,
        isGroup: Boolean = false
    ): CharSequence {

        // This check runs before the transcription check, so an empty transcription also yields
        // "".
        if (messageText.isNullOrEmpty()) return ""
        // Transcription text skips both the group sender parsing and linkify.
        if (method == CommunicationMethod.METHOD_PINGER_VOICEMAIL_TRANSCRIPTION) {
            return messageText
        }

        // A null result from linkify is turned into "", so this method never returns null.
        return messageText.let {
            resolveMessageText(
                messageText = it,
                messageType = messageType,
                isInbound = isInbound,
                isGroup = isGroup
            )
        }.let(HtmlUtils::linkify) ?: ""
    }

    /**
     * All three conditions must hold: NORMAL type, a group conversation and an inbound message.
     */
    fun isGroupInboundNormal(
        messageType: MessageType2, isInbound: Boolean, isGroup: Boolean
    ): Boolean {
        return messageType == MessageType2.NORMAL && isGroup && isInbound
    }

}
