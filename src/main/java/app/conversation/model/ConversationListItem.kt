package app.conversation.model

/**
 * Sealed hierarchy for items that can be displayed in the conversation list.
 */
sealed interface ConversationListItem {
    /** The unique identifier for this item */
    val id: Any

    /** The timestamp used for sorting items in the list */
    val sortTimestamp: Long
}
