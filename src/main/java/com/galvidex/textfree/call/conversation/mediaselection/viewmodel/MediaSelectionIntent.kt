package com.galvidex.textfree.call.conversation.mediaselection.viewmodel

import app.gallery.NativeGalleryPreviewUiModel
import app.gallery2.MediaCount

/**
 * Intents for media selection actions.
 */
sealed class MediaSelectionIntent {
    /**
     * Initialize media selection.
     */
    object Initialize : MediaSelectionIntent()

    /**
     * Select a media preview.
     */
    data class SelectPreview(val preview: NativeGalleryPreviewUiModel) :
        MediaSelectionIntent()

    /**
     * Unselect a media preview.
     */
    data class UnselectPreview(val preview: NativeGalleryPreviewUiModel) :
        MediaSelectionIntent()

    /**
     * Load media from file paths.
     */
    data class Load(val selectedPaths: List<String>) : MediaSelectionIntent()

    /**
     * Update previews with counts.
     */
    data class UpdatePreviews(
        val previews: List<NativeGalleryPreviewUiModel>,
        val selectedCount: MediaCount
    ) : MediaSelectionIntent()
}
