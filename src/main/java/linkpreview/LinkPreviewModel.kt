package linkpreview

/**
 * What a link's page says about itself (its Open Graph tags); a field the page leaves out is empty.
 */
data class LinkPreviewModel(
    val url: String = "",
    val title: String = "",
    val description: String = "",
    val imageUrl: String = "",
    val siteName: String = ""
)
