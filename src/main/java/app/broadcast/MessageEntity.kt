/*
 * Holds one broadcast message as immutable values; only backEndId is required, and status defaults
 * to Status.NEW.
 */
package app.broadcast

import app.attachment.AttachmentType
import app.queue.Status

/**
 * timeStamp defaults to the clock reading taken when each instance is built without one.
 */
data class BSMMessageEntity(
    val id: Int = 0,
    val backEndId: String,
    val threadId: String = "",
    val inboxPreviewText: String = "",
    val message: String = "",
    val mediaUrl: String = "",
    val mediaPath: String = "",
    val mediaClickUrl: String = "",
    val status: Status = Status.NEW,
    val timeStamp: Long = System.currentTimeMillis(),
    val type: Int = 0,
    val displayDuration: Int = 0,
    val timestampExpiration: Long = 0L,
    val brazeMetadata: String = "",
    val mediaType: AttachmentType = AttachmentType.NoneAttachmentType
)
