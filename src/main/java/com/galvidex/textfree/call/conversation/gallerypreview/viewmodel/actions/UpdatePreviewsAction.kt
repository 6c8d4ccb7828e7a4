package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewIntent
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewViewModel
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.MediaPreviewSelectionUtils

/**
 * Abstract [SuspendTask] for updating preview items by sending an Intent to update the list of [GalleryPreviewUiModel]s in the [viewModel].
 *
 * Because both deselection of individual previews and also deselection of previews by path will require to update the list of
 * [GalleryPreviewUiModel]s and also the count of media selected, we are able to generalise this functionality and use it in the
 * DeselectPreviewAction and RemoveSelectionByPathAction.
 *
 * @param viewModel: [GalleryPreviewViewModel] used to send/keep track of the list of [GalleryPreviewUiModel].
 */
internal abstract class UpdatePreviewsAction(
    private val viewModel: GalleryPreviewViewModel,
    private val mediaPreviewSelectionUtils: MediaPreviewSelectionUtils
) : SuspendTask {

    /**
     * position is the 1-based selection position being removed. id defaults to -1 when there is no
     * gallery preview to match, as for a pre-selected attachment.
     */
    protected fun updatePreviews(position: Int, isVideo: Boolean, id: Int = -1) {
        val viewState = viewModel.currentState
        // Mirrors SelectPreviewAction: one fewer in total, and one fewer video only when isVideo.
        // No floor at zero is applied here.
        val updatedSelectionCount = viewState.selectedMediaCount.let {
            it.copy(
                totalCount = it.totalCount - 1,
                videoCount = if (isVideo) it.videoCount - 1 else it.videoCount
            )
        }

        // Receives the already decremented count, so selectability is worked out against the state
        // after removal.
        val listItems = mediaPreviewSelectionUtils.markPreviewUnselected(
            viewState.inAppGalleryPreviews,
            id,
            position,
            updatedSelectionCount
        )
        viewModel.onIntent(GalleryPreviewIntent.UpdateMediaPreviews(listItems, updatedSelectionCount))
    }
}
