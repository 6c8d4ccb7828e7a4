package mediaprogress

import com.galvidex.textfree.call.beans.MediaTransferProgress

/**
 * One media transfer progress update, with the request code (upload or download) that reported it.
 */
data class MediaProgressEvent(
    val transferProgress: MediaTransferProgress,
    val requestId: Int,
)
