package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel

import app.compose.AttachedMedia
import app.gallery2.InAppGalleryPreviewUiModel as GalleryPreviewUiModel
import app.gallery2.MediaCount

/**
 * Contains the list of all possible intents related to the gallery preview.
 */
internal sealed class GalleryPreviewIntent {
    /**
     *  Intent to load initial gallery previews based on already attached media items.
     */
    data class LoadPreviews(val attachments: List<AttachedMedia>) : GalleryPreviewIntent()

    /**
     * Intent to update the list of media previews.
     */
    data class UpdateMediaPreviews(
        val previews: List<GalleryPreviewUiModel>,
        val selectedMediaCount: MediaCount
    ) : GalleryPreviewIntent()

    /**
     * Intent to update the selection state of previews.
     */
    data class UpdatePreviewSelectionState(val selectedInAppGalleryPreview: GalleryPreviewUiModel) :
        GalleryPreviewIntent()

    /**
     * Intent to select an in-app gallery preview.
     */
    data class SelectMediaPreview(val preview: GalleryPreviewUiModel) : GalleryPreviewIntent()

    /**
     * Intent to unselect an in-app gallery preview.
     */
    data class UnselectMediaPreview(val preview: GalleryPreviewUiModel) : GalleryPreviewIntent()

    /**
     * Intent sent when an attachment is removed.
     *
     * @param attachmentPath The path of the removed attachment
     * @param attachmentPosition The position of the removed attachment
     */
    data class RemovedAttachment(
        val attachmentPath: String?,
        val attachmentPosition: Int
    ) : GalleryPreviewIntent()

    /**
     * Intent to dismiss the gallery preview.
     */
    object Dismiss : GalleryPreviewIntent()
}
