/*
 * Selects one gallery preview. It reads the view model's current state, sends a SelectPreview
 * event for the preview's path, and raises the selected media count by one. It then has
 * MediaPreviewSelectionUtils rebuild the preview list with that count and pushes both back through
 * an UpdateMediaPreviews intent.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.actions

import app.gallery2.InAppGalleryPreviewUiModel as GalleryPreviewUiModel
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewEvent
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewIntent
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewViewModel
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.MediaPreviewSelectionUtils

internal class SelectPreviewAction(
    private val preview: GalleryPreviewUiModel,
    private val viewModel: GalleryPreviewViewModel,
    private val mediaPreviewSelectionUtils: MediaPreviewSelectionUtils
) : SuspendTask {
    override suspend fun execute() {
        // The state is read once, so the new count and list both derive from this snapshot.
        val viewState = viewModel.currentState
        viewModel.sendCommand(GalleryPreviewEvent.SelectPreview(preview.path))
        // Example: a count of 2 total with 1 video becomes 3 and 2 for a video, or 3 and 1 for an
        // image.
        val updatedSelectionCount = viewState.selectedMediaCount.let {
            it.copy(
                totalCount = it.totalCount + 1,
                videoCount = if (preview.isVideo) it.videoCount + 1 else it.videoCount
            )
        }
        val listItems = mediaPreviewSelectionUtils.markPreviewSelected(
            viewState.inAppGalleryPreviews,
            preview,
            updatedSelectionCount
        )
        viewModel.onIntent(
            GalleryPreviewIntent.UpdateMediaPreviews(listItems, updatedSelectionCount)
        )
    }
}
