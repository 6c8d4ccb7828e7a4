package com.galvidex.textfree.call.util.helpers

import java.io.File

/**
 * Prepares what a message needs before it is sent.
 */
interface SendMessageHelper {

    /**
     * The video files to upload for a conversation item's video, compressed from
     * [originalVideoPath]; the high resolution one comes first. Blocks until they are ready.
     */
    fun prepareVideoFiles(originalVideoPath: String, conversationItemId: Long): List<File>
}
