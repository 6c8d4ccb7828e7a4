/*
 * Implements SendMessageHelper by handing video preparation straight to MessageSendingHelper and
 * returning its file list for the path and conversation item unchanged.
 */
package com.galvidex.textfree.call.util.helpers

import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerSendMessageHelper @Inject constructor(
    private val messageSendingHelper: MessageSendingHelper,
) : SendMessageHelper {
    override fun prepareVideoFiles(originalVideoPath: String, conversationItemId: Long): List<File> {
        return messageSendingHelper.getVideoFiles(originalVideoPath, conversationItemId)
    }
}
