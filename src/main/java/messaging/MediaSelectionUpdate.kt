/*
 * Reducer that folds a new gallery selection into the media selection view state. It replaces the
 * previews and the selected count, and recomputes the limit flag from the count's total.
 */
package messaging

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionViewState
import app.gallery.NativeGalleryPreviewUiModel
import app.gallery2.MediaCount

internal class MediaSelectionUpdate(
    private val updatedPreviews: List<NativeGalleryPreviewUiModel>,
    private val mediaSelectedCount: MediaCount,
    private val attachMediaLimitPolicy: AttachMediaLimitPolicy,
) : ViewStateMapper<MediaSelectionViewState> {
    override suspend fun reduce(viewState: MediaSelectionViewState): MediaSelectionViewState =
        with(viewState) {
            // Copy keeps every other field of the state unchanged.
            copy(
                previews = updatedPreviews,
                selectedMediaCount = mediaSelectedCount,
                isMediaLimitReached = attachMediaLimitPolicy.reachesLimit(mediaSelectedCount.totalCount),
            )
        }
}
