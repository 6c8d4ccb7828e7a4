/*
 * Puts the given previews and selected media count into the gallery preview view state and
 * recomputes whether the attach-media limit has been reached.
 */
package app.gallerypreview

import app.gallery2.InAppGalleryPreviewUiModel
import app.gallery2.MediaCount
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewViewState

internal class GalleryPreviewLimitReducer(
    private val inAppGalleryPreviews: List<InAppGalleryPreviewUiModel>,
    private val selectedMediaCount: MediaCount,
    private val attachMediaLimitPolicy: AttachMediaLimitPolicy,
) : ViewStateMapper<GalleryPreviewViewState> {
    override suspend fun reduce(viewState: GalleryPreviewViewState): GalleryPreviewViewState {
        // copy keeps every other field of the incoming state. isMediaLimitReached is computed from
        // the new count's totalCount, not carried over from the old state.
        return viewState.copy(
            inAppGalleryPreviews = inAppGalleryPreviews,
            selectedMediaCount = selectedMediaCount,
            isMediaLimitReached = attachMediaLimitPolicy.reachesLimit(selectedMediaCount.totalCount)
        )
    }
}
