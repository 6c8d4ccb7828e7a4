/*
 * Turns a stored CommunicationItem into the conversation list's ConversationMessageItem on the IO
 * dispatcher. The item's method, direction, address and media URL first resolve a
 * ConversationItemType. That type alone picks which of four injected converters builds the result:
 * one for text and group messages, one for audio messages, one for call events and one for
 * voicemails.
 */
package com.galvidex.textfree.call.conversation.domain.converters

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.textfree.call.conversation.ConversationItemTypeRetriever
import com.galvidex.textfree.call.holder.conversation.converters.AudioMessageItemConverter
import com.galvidex.textfree.call.holder.conversation.converters.CallEventItemConverter
import com.galvidex.textfree.call.holder.conversation.converters.TextMessageItemConverter
import com.galvidex.textfree.call.holder.conversation.converters.VoicemailEventItemConverter
import app.conversation2.CommunicationItem
import app.conversation.model.ConversationItemType
import app.conversation.model.ConversationMessageItem
import javax.inject.Inject
import kotlinx.coroutines.withContext

class CommunicationListItemConverter @Inject constructor(
    private val conversationItemTypeRetriever: ConversationItemTypeRetriever,
    private val callEventItemConverter: CallEventItemConverter,
    private val voicemailEventItemConverter: VoicemailEventItemConverter,
    private val textMessageItemConverter: TextMessageItemConverter,
    private val audioMessageItemConverter: AudioMessageItemConverter,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) {

    /**
     * withContext returns the value of the when block, so the chosen converter's result becomes
     * the function's result, and it is computed on the IO dispatcher rather than the caller's.
     */
    suspend fun fromCommunicationItem(item: CommunicationItem): ConversationMessageItem = withContext(coroutineDispatcherProvider.ioDispatcher) {
        val communicationType = conversationItemTypeRetriever.resolveItemType(
            method = item.method,
            direction = item.direction,
            address = item.address,
            mediaUrl = item.mediaUrl
        )
        // The when is an expression with no else branch. If a value is added to
        // ConversationItemType, this will not compile until the new value is given a branch here.
        when (communicationType) {
            ConversationItemType.INBOUND_TEXT,
            ConversationItemType.OUTBOUND_TEXT,
            ConversationItemType.INBOUND_GROUP,
            ConversationItemType.OUTBOUND_GROUP -> {
                textMessageItemConverter.convert(item)
            }
            ConversationItemType.AUDIO_MESSAGE -> {
                audioMessageItemConverter.fromCommunicationItem(item)
            }
            ConversationItemType.INBOUND_CALL_EVENT,
            ConversationItemType.OUTBOUND_CALL_EVENT -> {
                callEventItemConverter.convert(item)
            }
            ConversationItemType.INBOUND_VOICEMAIL,
            ConversationItemType.INBOUND_VOICEMAIL_TRANSCRIPTION -> {
                // Only the voicemail converter also receives the resolved type, because plain
                // voicemails and voicemail transcriptions share this branch.
                voicemailEventItemConverter.convert(item, communicationType)
            }
        }
    }
}
