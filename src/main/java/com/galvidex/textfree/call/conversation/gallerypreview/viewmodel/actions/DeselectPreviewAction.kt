package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.actions

import app.gallery2.InAppGalleryPreviewUiModel as GalleryPreviewUiModel
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewEvent
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewViewModel
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.MediaPreviewSelectionUtils

/**
 * Action for removing a single selection from the list of [GalleryPreviewUiModel]s: the view model is notified of the
 * unselected preview, then the previews and the selected media count are updated.
 */
internal class DeselectPreviewAction(
    private val preview: GalleryPreviewUiModel,
    private val viewModel: GalleryPreviewViewModel,
    mediaPreviewSelectionUtils: MediaPreviewSelectionUtils,
) : UpdatePreviewsAction(viewModel, mediaPreviewSelectionUtils) {

    /**
     * The command goes out first, then the list and count are updated. selectedPosition is already
     * 1-based, so it is passed unchanged.
     */
    override suspend fun execute() {
        viewModel.sendCommand(GalleryPreviewEvent.UnselectPreview(preview.path))
        updatePreviews(preview.selectedPosition, preview.isVideo, preview.id)
    }
}
