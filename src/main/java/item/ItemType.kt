package item

/**
 * Kind of a chat item: [ItemType.MEDIA] or [ItemType.FILE].
 */
enum class ItemType {
    /**
     * Only these two kinds exist, so exhaustive when-expressions must handle both.
     */
    MEDIA,
    FILE
}
