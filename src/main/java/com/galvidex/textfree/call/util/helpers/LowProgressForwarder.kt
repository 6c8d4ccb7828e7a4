/*
 * Adapts the low-resolution compressor's progress value to VideoHelper.ProgressCallback by
 * appending the fixed totalSize given at construction.
 */
package com.galvidex.textfree.call.util.helpers

import com.galvidex.textfree.call.util.videocompression.ProgressListener

class LowProgressForwarder(private val progressCallback: VideoHelper.ProgressCallback, private val totalSize: Long) : ProgressListener {
    override fun onProgress(progress: Int) {
        progressCallback.onProgress(progress, totalSize)
    }
}
