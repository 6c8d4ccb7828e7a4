package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel

import app.gallery2.InAppGalleryPreviewUiModel as GalleryPreviewUiModel
import app.gallery2.MediaCount

/**
 * The state of the gallery preview for in-app picker.
 */
internal data class GalleryPreviewViewState(
    val inAppGalleryPreviews: List<GalleryPreviewUiModel> = emptyList<GalleryPreviewUiModel>(),
    val selectedMediaCount: MediaCount = MediaCount(),
    val isMediaLimitReached: Boolean = false
)
