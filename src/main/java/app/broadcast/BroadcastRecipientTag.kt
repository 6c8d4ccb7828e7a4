package app.broadcast

/**
 * Links a recipient list id to one tag id.
 */
data class BroadcastRecipientTag(
    val recipientListId: Long,
    val tagId: Long
)
