/*
 * Describes one gallery preview tile: its media id, path, video flag and selection state. The
 * selection flags and the overlay are derived from that state.
 */
package app.gallery2

import app.resources.ColorRes

data class InAppGalleryPreviewUiModel(
    val id: Int,
    val path: String?,
    val isVideo: Boolean,
    val selectedPosition: Int = 0,
    val isSelectable: Boolean = true
) {
    val isSelected get() = selectedPosition > 0

    /* Only video not selected */
    val isUnselectedVideo get() = !isSelected && isVideo

    /**
     * Selection takes precedence here: a tile that is both selected and unselectable gets the
     * selected background.
     */
    val overlay: MediaOverlayUiModel
        get() = MediaOverlayUiModel(
            isVisible = isSelected || !isSelectable,
            if (isSelected) {
                ColorRes.gallery_preview_selected_background
            } else {
                ColorRes.gallery_preview_not_selectable_background
            }
        )
}
