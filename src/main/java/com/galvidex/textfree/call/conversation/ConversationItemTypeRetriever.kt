/*
 * Picks the display type of a conversation item from its communication method, direction, address
 * and media URL. Text and media methods are split first by whether the media URL is audio, then by
 * direction and by whether the address has several recipients. Voicemail methods map to fixed
 * types, and call methods depend only on direction.
 */
package com.galvidex.textfree.call.conversation

import app.broadcast.MessageDirection
import app.conversation.model.ConversationItemType
import app.conversation2.CommunicationMethod
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.utilities.media.MediaUtils
import javax.inject.Inject

/**
 * Retrieves [ConversationItemType] for the given message data
 */
class ConversationItemTypeRetriever @Inject constructor(
    private val groupUtils: GroupUtils,
    private val mediaUtils: MediaUtils,
) {

    /**
     * Resolves the item type
     */
    fun resolveItemType(
        method: CommunicationMethod,
        direction: MessageDirection,
        address: String,
        mediaUrl: String?,
    ): ConversationItemType {
        return when (method) {
            CommunicationMethod.METHOD_CARRIER_MEDIA, CommunicationMethod.METHOD_PINGER_MEDIA,
            CommunicationMethod.METHOD_PINGER_TEXT, CommunicationMethod.METHOD_CARRIER_TEXT -> {
                when {
                    // The audio check runs only for a non-blank URL. A null or blank URL, or a
                    // non-audio attachment, falls through to the text and group types.
                    !mediaUrl.isNullOrBlank() && mediaUtils.isAudio(mediaUrl) -> ConversationItemType.AUDIO_MESSAGE
                    else -> when (direction) {
                        MessageDirection.IN -> {
                            if (groupUtils.isMultiRecipientAddress(address)) {
                                ConversationItemType.INBOUND_GROUP
                            } else {
                                ConversationItemType.INBOUND_TEXT
                            }
                        }
                        else -> {
                            if (groupUtils.isMultiRecipientAddress(address)) {
                                ConversationItemType.OUTBOUND_GROUP
                            } else {
                                ConversationItemType.OUTBOUND_TEXT
                            }
                        }
                    }
                }
            }
            // Voicemail methods ignore direction and address and always give inbound types.
            CommunicationMethod.METHOD_PINGER_VOICEMAIL -> ConversationItemType.INBOUND_VOICEMAIL
            CommunicationMethod.METHOD_PINGER_VOICEMAIL_TRANSCRIPTION -> ConversationItemType.INBOUND_VOICEMAIL_TRANSCRIPTION
            CommunicationMethod.METHOD_PINGER_CALL, CommunicationMethod.METHOD_CARRIER_CALL -> when (direction) {
                MessageDirection.IN -> ConversationItemType.INBOUND_CALL_EVENT
                else -> ConversationItemType.OUTBOUND_CALL_EVENT
            }
        }
    }
}
