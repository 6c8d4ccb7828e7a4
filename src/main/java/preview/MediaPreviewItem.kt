package preview

/**
 * One gallery media row for the in-app media picker: its media store id and file path.
 */
data class MediaPreviewItem(
    val id: Int,
    val path: String?,
)
