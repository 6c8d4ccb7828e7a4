/*
 * Holds one conversation entry with its text, media link, media type, click link, display duration
 * and timestamps, and an optional `InAppMessageState` attached to it. Equality and hashing come
 * from the data class and cover all eleven constructor properties, including that nested state
 * object.
 */
package app.messaging4

import app.conversation2.MediaType

/**
 * BSM model item
 */
data class ConversationItem(
    var threadId: String,
    val backendId: String,
    val inboxPreview: String,
    var messageText: String,
    val mediaURL: String,
    val mediaType: MediaType,
    val mediaClickURL: String,
    val displayDuration: Int,
    val timestamp: Long,
    val timestampExpiration: Long,
    val brazeNativeMessage: InAppMessageState? = null,
) {
    /**
     * Wraps text fields in single quotes and leaves numbers bare; `brazeNativeMessage` is printed
     * through `InAppMessageState.toString`, which that class does not override.
     */
    override fun toString() =
        "BSMConversationItem{" +
            "threadId=" + "'" + threadId + "', backendId=" + "'" + backendId + "', inboxPreview=" + "'" + inboxPreview +
            "', messageText=" + "'" + messageText + "', mediaURL=" + "'" + mediaURL + "', mediaType=" + "'" +
            mediaType + "', mediaClickURL=" + "'" + mediaClickURL + "', timestamp=" + timestamp +
            ", displayDuration=" + displayDuration + ", timestampExpiration=" + timestampExpiration +
            ", BrazeNativeMessage=" + brazeNativeMessage + "}"
}
