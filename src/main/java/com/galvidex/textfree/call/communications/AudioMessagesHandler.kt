/*
 * Downloads the media of each audio conversation item and logs a warning, instead of downloading,
 * for items whose media URL is missing.
 */
package com.galvidex.textfree.call.communications

import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.util.GlideFileDownloader
import javax.inject.Inject

class AudioMessagesHandler @Inject constructor(
    private val glideFileDownloader: GlideFileDownloader,
    private val pingerLogger: PingerLogger
) {

    /**
     * Handles the download of the [audioMessages]
     */
    suspend fun handleAudioMessages(audioMessages: List<ConversationItem>) {
        if (audioMessages.isEmpty()) {
            return
        }
        audioMessages.forEach {
            // orEmpty turns a null mediaUrl into an empty string, so null and empty URLs both take
            // the warning path.
            val audioUrl = it.mediaUrl.orEmpty()
            if (audioUrl.isEmpty()) {
                pingerLogger.logWarning("AudioMessage url is empty for $it")
            } else {
                glideFileDownloader.download(audioUrl)
            }
        }
    }
}
