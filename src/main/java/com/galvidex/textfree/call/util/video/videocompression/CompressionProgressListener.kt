package com.galvidex.textfree.call.util.video.videocompression

/**
 * Receives the progress of a video compression, in whole percent.
 */
interface CompressionProgressListener {
    fun onProgress(progress: Int)
}
