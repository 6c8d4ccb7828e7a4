package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.actions

import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewIntent
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewViewModel
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.MediaPreviewSelectionUtils
import com.galvidex.utilities.media.MediaUtils

/**
 * Here, if there is a preview belonging to [attachmentPath] in our [GalleryPreviewUiModel]s,
 * we send an UnselectMediaPreview intent for it; if not, it's presumably one of the attachments pre-selected,
 * and we will update the subsequent previews/attachments after removing that preview from the list.
 */
internal class RemoveSelectionByPathAction(
    private val attachmentPath: String?,
    private val attachmentPosition: Int,
    private val viewModel: GalleryPreviewViewModel,
    private val mediaUtils: MediaUtils,
    mediaPreviewSelectionUtils: MediaPreviewSelectionUtils
) : UpdatePreviewsAction(viewModel, mediaPreviewSelectionUtils) {
    override suspend fun execute() {
        val previews = viewModel.currentState.inAppGalleryPreviews
        // A null attachmentPath matches only a preview whose path is null.
        val preview = previews.firstOrNull {
            it.path == attachmentPath
        }

        if (preview != null) {
            // A gallery preview goes through the normal unselect intent rather than being updated
            // directly here.
            viewModel.onIntent(GalleryPreviewIntent.UnselectMediaPreview(preview))
        } else {
            // attachmentPosition is 0-based; adding 1 gives the 1-based selection position, so
            // position 0 removes selection 1.
            updatePreviews(attachmentPosition + 1, mediaUtils.isVideo(attachmentPath))
        }
    }
}
