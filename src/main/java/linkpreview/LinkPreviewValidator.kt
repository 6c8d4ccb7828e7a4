package linkpreview

/**
 * Tells whether a link preview has anything to show.
 */
object LinkPreviewValidator {

    /**
     * A preview needs a link and at least a title, a description or an image.
     */
    fun isValid(preview: LinkPreviewModel): Boolean =
        preview.url.isNotBlank() &&
            (preview.title.isNotBlank() || preview.description.isNotBlank() || preview.imageUrl.isNotBlank())
}
