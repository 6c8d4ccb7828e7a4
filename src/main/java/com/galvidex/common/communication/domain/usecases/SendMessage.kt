/*
 * Sends a new conversation item, using the video send path when its media URL is a video and the
 * general send manager otherwise.
 */
package com.galvidex.common.communication.domain.usecases

import com.galvidex.common.communication.domain.usecases.helper.SendMessageManager
import com.galvidex.common.communication.domain.usecases.helper.SendVideoMessageManager
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.utilities.media.MediaUtils
import javax.inject.Inject
import toothpick.Lazy

class SendMessage @Inject constructor(
    private val videoSendMessageManager: Lazy<SendVideoMessageManager>,
    private val mediaUtils: MediaUtils,
    private val sendMessageManager: SendMessageManager
) {

    /**
     * Unlike resending, this keeps the item's timestamp exactly as the caller set it.
     */
    suspend fun sendConversationItem(conversationItem: ConversationItem) {
        when {
            mediaUtils.isVideo(conversationItem.mediaUrl) -> {
                // The lazily injected video manager is only created when a video is actually sent.
                videoSendMessageManager.get().sendVideoMessage(conversationItem)
            }

            else -> {
                sendMessageManager.send(conversationItem)
            }
        }
    }

}
