package com.galvidex.textfree.call.util.videocompression

/**
 * Receives the progress of a video compression, in whole percent.
 */
interface ProgressListener {
    fun onProgress(progress: Int)
}
