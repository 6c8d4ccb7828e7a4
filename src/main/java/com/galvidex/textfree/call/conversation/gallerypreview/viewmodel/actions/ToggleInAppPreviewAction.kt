/*
 * Flips a preview's selection by sending the view model UnselectMediaPreview for a selected
 * preview, otherwise SelectMediaPreview; the action itself changes no state.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.actions

import app.gallery2.InAppGalleryPreviewUiModel as GalleryPreviewUiModel
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewIntent
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewViewModel

internal class ToggleInAppPreviewAction(
    private val selectedInAppGalleryPreview: GalleryPreviewUiModel,
    private val viewModel: GalleryPreviewViewModel
) : SuspendTask {
    override suspend fun execute() {
        // This uses the isSelected value of the preview as it was passed in, not one re-read from
        // the view model's current state.
        if (selectedInAppGalleryPreview.isSelected) {
            viewModel.onIntent(GalleryPreviewIntent.UnselectMediaPreview(selectedInAppGalleryPreview))
        } else {
            viewModel.onIntent(GalleryPreviewIntent.SelectMediaPreview(selectedInAppGalleryPreview))
        }
    }
}
