package impression

/**
 * An item of a list whose presence on screen is tracked.
 */
interface MessageMarker {
    /** The item's position in the list. */
    val position: Int

    /** Whether the item was on screen when last checked. */
    var isVisible: Boolean
}
