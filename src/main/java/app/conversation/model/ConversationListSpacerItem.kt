package app.conversation.model

/**
 * Represents a spacer item with fixed height for visual spacing between list items.
 *
 * @property id Unique identifier for this spacer item
 * @property spacerHeightDp Fixed height in dp
 * @property isBurstSpacing Whether this is burst spacing (shorter height inside burst groups) vs normal spacing
 */
data class ConversationListSpacerItem(
    override val id: String,
    val spacerHeightDp: Int,
    val isBurstSpacing: Boolean = false
) : ConversationListItem {

    /**
     * Always 0L, as for day separators, so a spacer's place cannot come from sorting by timestamp.
     */
    override val sortTimestamp: Long
        get() = 0L
}
