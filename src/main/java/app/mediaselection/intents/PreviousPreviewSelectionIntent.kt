/*
 * Handles deselecting a preview. It lowers the selected counts, has MediaPreviewSelectionUtils
 * mark that preview unselected within the current previews, and sends the new list with the new
 * counts as UpdatePreviews. Both steps use one read of currentState.
 */
package app.mediaselection.intents

import app.gallery.NativeGalleryPreviewUiModel
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.MediaPreviewSelectionUtils
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionIntent
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionViewModel

internal class PreviousPreviewSelectionIntent(
    private val preview: NativeGalleryPreviewUiModel,
    private val viewModel: MediaSelectionViewModel,
    private val mediaPreviewSelectionUtils: MediaPreviewSelectionUtils
) : SuspendTask {

    override suspend fun execute() {
        val currentState = viewModel.currentState
        // The total always drops by one and the video count only for a video, so unselecting a
        // photo at total 3, videos 1 gives total 2, videos 1.
        val mediaCount = currentState
            .selectedMediaCount
            .let { currentMediaCount ->
                currentMediaCount.copy(
                    totalCount = currentMediaCount.totalCount - 1,
                    videoCount = if(preview.isVideo) currentMediaCount.videoCount - 1 else currentMediaCount.videoCount
                )
            }

        // The already lowered count is passed in, so the utility works with the count after this
        // removal.
        val selectedPreviewsState = mediaPreviewSelectionUtils.markStateUnselected(
            previews = currentState.previews,
            unselectedPreview = preview,
            selectedMediaCount = mediaCount
        )
        viewModel.sendIntent(
            MediaSelectionIntent.UpdatePreviews(
                selectedPreviewsState,
                mediaCount
            )
        )
    }
}
