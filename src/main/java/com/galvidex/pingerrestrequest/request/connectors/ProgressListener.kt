package com.galvidex.pingerrestrequest.request.connectors

/**
 * Receives updates on how many bytes of the content have been read, and when reading is done.
 */
interface ProgressListener {

    /**
     * @brief Callback when progress is changed
     *
     * @param bytesRead Number of bytes read so far
     * @param contentLength Number of bytes representing the content length
     * @param done Boolean indicating if the reading process is done
     */
    fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean)
}
