/*
 * Immutable inbox entry for a BSM thread, keyed by a string id and carrying profile, preview and
 * unread state.
 */
package inbox

/**
 * Its inbox type is read from itemType, which defaults to BSM.
 */
data class BSMInboxItem(
    override val itemId: String,
    val profileName: String,
    val pictureUrl: String? = null,
    val messageDescription: String? = null,
    override val timestamp: Long = 0,
    override val itemType: InboxItem.ItemType = InboxItem.ItemType.BSM,
    val threadBackendId: String? = null,
    val metadata: String? = null,
    val previewText: String? = null,
    val brazeMetadata: String? = null,
    val hasUnreadMessages: Boolean = false,
) : TypedInboxItem
