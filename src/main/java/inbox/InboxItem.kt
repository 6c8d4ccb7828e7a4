/*
 * Common contract for inbox rows: a timestamp, a type, and an id of any type.
 */
package inbox

interface InboxItem {
    val timestamp: Long
    val inboxItemType: ItemType
    val itemId: Any

    enum class ItemType {
        BSM,
        CONVERSATION,
        BROADCAST,
        MESSAGE,
        NATIVE,
        VERIFICATION_CODE,
    }
}
