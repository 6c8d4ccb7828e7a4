/*
 * Seeds the media selection screen from a list of file paths. Each path becomes a preview whose
 * video flag comes from MediaUtils, and the view model receives the previews through an
 * UpdatePreviews intent together with a fresh MediaCount.
 */
package app.mediaselection.intents

import app.gallery.NativeGalleryPreviewUiModel
import app.gallery2.MediaCount
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionIntent
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionViewModel
import com.galvidex.utilities.media.MediaUtils

class MediaSelectionInitIntent (
    private val selectedPaths: List<String>,
    private val viewModel: MediaSelectionViewModel,
    private val mediaUtils: MediaUtils
): SuspendTask {

    override suspend fun execute() {
        viewModel.sendIntent(
            MediaSelectionIntent.UpdatePreviews(
                previews = selectedPaths.distinct().map {
                    // distinct() above drops repeated paths, so ["a.jpg", "a.jpg", "b.mp4"] yields
                    // two previews, not three.
                    NativeGalleryPreviewUiModel(
                        path = it,
                        isVideo = mediaUtils.isVideo(it)
                    )
                },
                selectedCount = MediaCount()
            )
        )
    }
}
