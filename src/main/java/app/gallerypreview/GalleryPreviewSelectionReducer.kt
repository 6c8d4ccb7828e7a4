package app.gallerypreview

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewViewState

/**
 * Every preview is reset to position 0 and made selectable, whatever its previous selection or
 * limit state.
 */
internal class GalleryPreviewSelectionReducer(
) : ViewStateMapper<GalleryPreviewViewState> {

    // Builds a fresh state from the previews only; the other state fields fall back to their defaults.
    override suspend fun reduce(viewState: GalleryPreviewViewState): GalleryPreviewViewState {
        return GalleryPreviewViewState(
            inAppGalleryPreviews = viewState.inAppGalleryPreviews.map {
                it.copy(
                    selectedPosition = 0,
                    isSelectable = true
                )
            }
        )
    }
}
