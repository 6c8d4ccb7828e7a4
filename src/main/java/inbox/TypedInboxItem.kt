package inbox

/**
 * Inbox item whose [InboxItem.inboxItemType] is taken from its own [itemType].
 * Implemented by all inbox items except native ad items.
 **/
interface TypedInboxItem : InboxItem {
    val itemType: InboxItem.ItemType

    /**
     * Computed from itemType on every read, so implementers only need to set itemType.
     */
    override val inboxItemType: InboxItem.ItemType
        get() = itemType
}
