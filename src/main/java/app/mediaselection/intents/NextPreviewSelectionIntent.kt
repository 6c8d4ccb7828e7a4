/*
 * Handles selecting one more preview. It raises the selected counts, asks
 * MediaPreviewSelectionUtils to mark that preview selected within the current previews, and sends
 * the resulting list and counts back as UpdatePreviews. currentState is read once, so both steps
 * work from the same snapshot.
 */
package app.mediaselection.intents

import app.gallery.NativeGalleryPreviewUiModel
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.MediaPreviewSelectionUtils
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionIntent
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionViewModel

internal class NextPreviewSelectionIntent(
    private val preview: NativeGalleryPreviewUiModel,
    private val viewModel: MediaSelectionViewModel,
    private val mediaPreviewSelectionUtils: MediaPreviewSelectionUtils
) : SuspendTask {

    override suspend fun execute() {
        val currentState = viewModel.currentState
        // The total always rises by one and the video count only for a video, so selecting a video
        // at total 2, videos 1 gives total 3, videos 2.
        val mediaCount = currentState
            .selectedMediaCount
            .let { currentMediaCount ->
                currentMediaCount.copy(
                    totalCount = currentMediaCount.totalCount + 1,
                    videoCount = if(preview.isVideo) currentMediaCount.videoCount + 1 else currentMediaCount.videoCount
                )
            }

        // The already raised count is passed in, so the utility sees a count that includes this
        // preview.
        val selectedPreviewsState = mediaPreviewSelectionUtils.markStateSelected(
            previews = currentState.previews,
            selectedPreview = preview,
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
