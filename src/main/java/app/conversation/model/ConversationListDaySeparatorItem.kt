package app.conversation.model

/**
 * Represents a day separator item.
 * Used to visually separate messages from different days.
 *
 * @property id Unique identifier for this separator item
 * @property daySeparatorText The formatted day text to display
 */
data class ConversationListDaySeparatorItem(
    override val id: String,
    val daySeparatorText: String
) : ConversationListItem {

    /**
     * Always 0L, so list position cannot be derived from this value.
     */
    override val sortTimestamp: Long
        get() = 0L
}
