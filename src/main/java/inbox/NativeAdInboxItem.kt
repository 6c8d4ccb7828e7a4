/*
 * Inbox entry for a native ad that sets inboxItemType directly, defaulting to NATIVE.
 */
package inbox

data class NativeAdInboxItem(
    override val itemId: String,
    override val timestamp: Long,
    override val inboxItemType: InboxItem.ItemType = InboxItem.ItemType.NATIVE,
    val nativeInaAd: Any,
) : InboxItem
