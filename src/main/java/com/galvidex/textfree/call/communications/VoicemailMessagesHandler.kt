/*
 * Handles voicemail conversation items in two ways: it builds a text copy of a voicemail, and it
 * downloads voicemail audio ahead of time through the file downloader. Downloads happen only for a
 * non-empty list and only when the fetch is not the first one. Items without an audio URL are
 * logged as warnings instead of downloaded.
 */
package com.galvidex.textfree.call.communications

import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.util.GlideFileDownloader
import javax.inject.Inject

class VoicemailMessagesHandler @Inject constructor(
    private val glideFileDownloader: GlideFileDownloader,
    private val pingerLogger: PingerLogger,
) {

    /**
     * The copy drops the media URL and keeps the text, duration, address, name and state. It gets
     * a timestamp one greater and a server id with "vt" appended, so its id differs from the
     * source's. Example: id "123" at time 1000 yields "123vt" at time 1001.
     */
    fun toVoicemailMessage(tfMessage: ConversationItem): ConversationItem {
        return ConversationItem(
            8.toByte(),
            1.toByte(),
        ).apply {
            messageText = tfMessage.messageText
            mediaUrl = null
            duration = tfMessage.duration
            addressType = tfMessage.addressType
            address = tfMessage.address
            name = tfMessage.name
            timestamp = tfMessage.timestamp + 1
            serverExternalId = tfMessage.serverExternalId + "vt"
            messageState = tfMessage.messageState
        }
    }

    suspend fun handleVoicemailMessages(
        voicemails: List<ConversationItem>,
        isNotTheFirstCommunicationsGet: Boolean,
    ) {
        if (voicemails.isEmpty()) return

        // On the first communications fetch the flag is false, and no audio is downloaded at all.
        if (!isNotTheFirstCommunicationsGet) return

        voicemails.forEach { conversationItem ->
            val audioUrl = conversationItem.mediaUrl

            if (!audioUrl.isNullOrEmpty()) {
                glideFileDownloader.download(
                    url = audioUrl,
                )
            } else {
                pingerLogger.logWarning("Voicemail url is empty for $conversationItem")
            }
        }
    }
}
