/*
 * Recomputes the selection position and selectability of every preview in a list when one preview
 * is selected or unselected. In-app previews are matched by id and native previews by path. Each
 * public mark method maps the list through buildSelectionInfo or buildSelectionInfoOnUnselect and
 * copies each preview with the new position and flag. Position 0 stands for unselected, and
 * isSelectable combines that with AttachMediaLimitPolicy. The media count always comes from the
 * caller and is not tracked here.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel

import app.gallery.NativeGalleryPreviewUiModel
import app.gallery2.InAppGalleryPreviewUiModel as GalleryPreviewUiModel
import app.gallery2.MediaCount
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import javax.inject.Inject

/*
* Encapsulates logic for marking preview items as selected/unselected.
* When previews get unselected, we need to adjust the selected positions of all previews to keep the correct order.
*/
class MediaPreviewSelectionUtils @Inject constructor(
    private val attachMediaLimitPolicy: AttachMediaLimitPolicy
) {

    /**
     * The matched preview takes totalCount as its position, so totalCount 3 gives position 3.
     * Every other preview keeps its position and only has its selectability checked again against
     * the count.
     */
    private fun buildSelectionInfo(
        isNewlySelectedPreview: Boolean,
        currentSelectedPosition: Int,
        selectedMediaCount: MediaCount
    ): PreviewSelectionInfo {
        return if (isNewlySelectedPreview) {
            PreviewSelectionInfo(
                position = selectedMediaCount.totalCount,
                isSelectable = isSelectable(selectedMediaCount.totalCount, selectedMediaCount)
            )
        } else {
            PreviewSelectionInfo(
                position = currentSelectedPosition,
                isSelectable = isSelectable(currentSelectedPosition, selectedMediaCount)
            )
        }
    }

    /**
     * The matched preview drops to position 0. Previews whose position is after the removed one
     * move up by one to close the gap.
     */
    private fun buildSelectionInfoOnUnselect(
        isNewlySelectedPreview: Boolean,
        currentSelectedPosition: Int,
        unselectedPosition: Int,
        selectedMediaCount: MediaCount
    ): PreviewSelectionInfo {
        return if (isNewlySelectedPreview) {
            PreviewSelectionInfo(
                position = 0,
                isSelectable = isSelectable(0, selectedMediaCount)
            )
        } else {
            // For example, positions 1, 2 and 3 with position 2 unselected become 1, 0 and 2. A
            // preview at 0 stays at 0 whenever unselectedPosition is positive.
            if (currentSelectedPosition > unselectedPosition) {
                val newPosition = currentSelectedPosition - 1
                PreviewSelectionInfo(
                    position = newPosition,
                    isSelectable = isSelectable(newPosition, selectedMediaCount)
                )
            } else {
                PreviewSelectionInfo(
                    position = currentSelectedPosition,
                    isSelectable = isSelectable(currentSelectedPosition, selectedMediaCount)
                )
            }
        }
    }

    /**
     * A preview that already had a position and is matched again is moved to totalCount.
     */
    fun markPreviewSelected(
        previews: List<GalleryPreviewUiModel>,
        selectedPreview: GalleryPreviewUiModel,
        selectedMediaCount: MediaCount
    ): List<GalleryPreviewUiModel> {
        return previews.map { preview ->
            val isSelected = preview.id == selectedPreview.id
            val selectionInfo = buildSelectionInfo(
                isNewlySelectedPreview = isSelected,
                currentSelectedPosition = preview.selectedPosition,
                selectedMediaCount = selectedMediaCount
            )

            preview.copy(
                selectedPosition = selectionInfo.position,
                isSelectable = selectionInfo.isSelectable
            )
        }
    }

    /**
     * The removed position is passed in separately rather than read from the matched preview, so
     * it must be the position that preview held before this call.
     */
    fun markPreviewUnselected(
        previews: List<GalleryPreviewUiModel>,
        unselectedPreviewId: Int,
        unselectedPosition: Int,
        selectedMediaCount: MediaCount
    ): List<GalleryPreviewUiModel> {
        return previews.map { preview ->
            val isNewlySelectedPreview =
                preview.id == unselectedPreviewId
            val selectionInfo = buildSelectionInfoOnUnselect(
                isNewlySelectedPreview = isNewlySelectedPreview,
                currentSelectedPosition = preview.selectedPosition,
                unselectedPosition = unselectedPosition,
                selectedMediaCount = selectedMediaCount
            )

            preview.copy(
                selectedPosition = selectionInfo.position,
                isSelectable = selectionInfo.isSelectable
            )
        }
    }

    /**
     * Works the same as markPreviewSelected for native previews, except that every preview whose
     * path equals the selected path counts as the matched one.
     */
    fun markStateSelected(
        previews: List<NativeGalleryPreviewUiModel>,
        selectedPreview: NativeGalleryPreviewUiModel,
        selectedMediaCount: MediaCount
    ): List<NativeGalleryPreviewUiModel> {
        return previews.map { preview ->
            val isSelected = preview.path == selectedPreview.path
            val selectionInfo = buildSelectionInfo(
                isNewlySelectedPreview = isSelected,
                currentSelectedPosition = preview.selectedPosition,
                selectedMediaCount = selectedMediaCount
            )

            preview.copy(
                selectedPosition = selectionInfo.position,
                isSelectable = selectionInfo.isSelectable
            )
        }
    }

    /**
     * The removed position is read from unselectedPreview itself, so that object must still carry
     * its old selectedPosition.
     */
    fun markStateUnselected(
        previews: List<NativeGalleryPreviewUiModel>,
        unselectedPreview: NativeGalleryPreviewUiModel,
        selectedMediaCount: MediaCount
    ): List<NativeGalleryPreviewUiModel> {
        return previews.map { preview ->
            val isNewlySelectedPreview = preview.path == unselectedPreview.path
            val selectionInfo = buildSelectionInfoOnUnselect(
                isNewlySelectedPreview = isNewlySelectedPreview,
                currentSelectedPosition = preview.selectedPosition,
                unselectedPosition = unselectedPreview.selectedPosition,
                selectedMediaCount = selectedMediaCount
            )

            preview.copy(
                selectedPosition = selectionInfo.position,
                isSelectable = selectionInfo.isSelectable
            )
        }
    }

    /**
     * Returns true when the preview already holds a position above 0, or when the policy reports
     * that the total count has not reached its limit. For example, at the limit a preview at 0 is
     * not selectable, while one at position 2 still is.
     */
    fun isSelectable(
        selectedPreviewPosition: Int,
        attachedMediaCount: MediaCount
    ): Boolean {
        val reachesLimit = attachMediaLimitPolicy.reachesLimit(
            selectedMediaCount = attachedMediaCount.totalCount
        )
        val needsToSelectCurrentlyUnselectedPreview =
            selectedPreviewPosition > 0
        return needsToSelectCurrentlyUnselectedPreview || !reachesLimit
    }
}
