/*
 * Says whether a media overlay is shown, and gives its background color resource value.
 */
package app.gallery2

data class MediaOverlayUiModel(
    val isVisible: Boolean,
    val backgroundColor: Int
)
