package com.galvidex.textfree.call.conversation.mediaselection.viewmodel

import app.gallery.NativeGalleryPreviewUiModel
import app.gallery2.MediaCount

/**
 * State for media selection UI.
 *
 * @property hasSelectedMedia Whether there are selected media items.
 */
data class MediaSelectionViewState(
    val previews: List<NativeGalleryPreviewUiModel> = emptyList(),
    val selectedMediaCount: MediaCount = MediaCount(),
    val isMediaLimitReached: Boolean = false
) {
    /**
     * Derived from the count, not the previews list; true only when totalCount is above zero.
     */
    val hasSelectedMedia: Boolean
        get() = selectedMediaCount.totalCount > 0
}
