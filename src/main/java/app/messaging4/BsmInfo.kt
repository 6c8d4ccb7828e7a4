/*
 * An immutable value type that carries one message with its call-to-action text and link, its
 * priority, its display duration, its start and expiration timestamps, and its reporting,
 * dismissal and metadata flags; `brazeMetadata` and `localId` may be null.
 */
package app.messaging4

import app.queue.Priority

data class BsmInfo(
    val backendId: String,
    val accountId: String?,
    val message: String,
    val ctaText: String,
    val ctaUrl: String,
    val priority: Priority,
    val duration: Int,
    val timeStamp: Long,
    val timeStampExpiration: Long,
    val reportOnBraze: Boolean = false,
    val isDismissible: Boolean = true,
    val brazeMetadata: String? = null,
    val localId: Int? = null,
) {
    /**
     * Spells out every field by hand so that the log label reads "BSMInfo" rather than the class
     * name; any new constructor property must be added here too.
     */
    override fun toString(): String =
        "BSMInfo(backendId=$backendId, accountId=$accountId, message=$message, ctaText=$ctaText, ctaUrl=$ctaUrl, " +
            "priority=$priority, duration=$duration, timeStamp=$timeStamp, timeStampExpiration=$timeStampExpiration, " +
            "reportOnBraze=$reportOnBraze, isDismissible=$isDismissible, brazeMetadata=$brazeMetadata, localId=$localId)"
}
