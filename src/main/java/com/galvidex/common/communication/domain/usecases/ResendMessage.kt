/*
 * Resends a conversation item after stamping it with the current time. Videos, judged by the media
 * URL, go to the video send manager and everything else goes to the general send manager.
 */
package com.galvidex.common.communication.domain.usecases

import com.galvidex.common.communication.domain.usecases.helper.SendMessageManager
import com.galvidex.common.communication.domain.usecases.helper.SendVideoMessageManager
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject
import toothpick.Lazy

class ResendMessage @Inject constructor(
    private val videoSendMessageManager: Lazy<SendVideoMessageManager>,
    private val mediaUtils: MediaUtils,
    private val systemTimeProvider: SystemTimeProvider,
    private val sendMessageManager: SendMessageManager
) {

    suspend fun resendConversationItem(conversationItem: ConversationItem) {
        // The timestamp is overwritten on the caller's object before sending, so the resent item
        // carries the resend time.
        conversationItem.timestamp = systemTimeProvider.currentTimeMillis()
        when {
            mediaUtils.isVideo(conversationItem.mediaUrl) -> {
                // The video manager is injected lazily and is only built the first time a video
                // goes through here.
                videoSendMessageManager.get().resendVideoMessage(conversationItem)
            }

            else -> {
                sendMessageManager.send(conversationItem)
            }
        }
    }
}
