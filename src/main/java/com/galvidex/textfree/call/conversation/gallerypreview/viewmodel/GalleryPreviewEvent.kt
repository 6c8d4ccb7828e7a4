package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel

/**
 * Both events carry only the preview's path, which may be null.
 */
internal sealed class GalleryPreviewEvent {
    /**
     * Event to be triggered when a media preview is selected.
     */
    data class SelectPreview(val path: String?) : GalleryPreviewEvent()

    /**
     * Event to be triggered when a media preview is unselected.
     */
    data class UnselectPreview(val path: String?) : GalleryPreviewEvent()
}
