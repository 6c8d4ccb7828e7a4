package inbox

/**
 * Joins an item's type name and id: a BSM item with id 7 gives BSM_7.
 */
fun InboxItem.uniqueItemId(): String {
    return "${inboxItemType}_$itemId"
}
