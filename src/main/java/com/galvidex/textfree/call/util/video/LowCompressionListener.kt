/*
 * Relays each low-resolution compression progress update to a VideoCreator.ProgressCallback,
 * adding the conversation item id given at construction.
 */
package com.galvidex.textfree.call.util.video

import com.galvidex.textfree.call.util.video.videocompression.CompressionProgressListener

class LowCompressionListener(
    private val callback: VideoCreator.ProgressCallback,
    private val conversationItemId: Long
) : CompressionProgressListener {

    override fun onProgress(progress: Int) {
        callback.onProgress(progress, conversationItemId)
    }
}
