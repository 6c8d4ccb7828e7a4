/*
 * Holds one broadcast info item as immutable values; only backEndId is required, and only
 * accountId may be null.
 */
package app.broadcast

import app.queue.Priority

/**
 * Both timestamps default to 0L here, not to the current time.
 */
data class BSMInfoEntity(
    val id: Int = 0,
    val accountId: String? = null,
    val backEndId: String,
    val message: String = "",
    val ctaText: String = "",
    val ctaUrl: String = "",
    val priority: Priority = Priority.LOW,
    val displayDuration: Int = 0,
    val timeStamp: Long = 0L,
    val timestampExpiration: Long = 0L,
    val reportOnBraze: Boolean = false,
    val isDismissible: Boolean = false,
    val brazeMetadata: String = ""
)
