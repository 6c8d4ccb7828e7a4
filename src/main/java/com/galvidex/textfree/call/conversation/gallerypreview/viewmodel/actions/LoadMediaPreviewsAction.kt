package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.actions

import app.compose.AttachedMedia
import app.gallery2.InAppGalleryPreviewUiModel as GalleryPreviewUiModel
import app.gallery2.MediaCount
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.gallerypreview.domain.usecases.GetMediaPreviews
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewIntent
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewViewModel
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.MediaPreviewSelectionUtils
import com.galvidex.utilities.media.MediaUtils

/**
 * [SuspendTask] querying for the in-app gallery media and adding it into [GalleryPreviewViewModel] for
 * presentation in the in-app gallery/media picker.
 *
 * @param attachments: List of media we have already attached, so we can mark them as selected,
 * with the corresponding attachment position.
 * @param viewModel: The [GalleryPreviewViewModel] - its current state is updated with the in-app gallery media when fetched.
 * @param getMediaPreviews: Use case for fetching the in-app gallery media.
 * @param mediaUtils: Media utility to allow us to determine if media is a video or an image.
 */
internal class LoadMediaPreviewsAction(
    private val attachments: List<AttachedMedia>,
    private val viewModel: GalleryPreviewViewModel,
    private val getMediaPreviews: GetMediaPreviews,
    private val mediaUtils: MediaUtils,
    private val mediaPreviewSelectionUtils: MediaPreviewSelectionUtils
) : SuspendTask {
    /**
     * Builds the in-app gallery list from the fetched media and marks any media that is already
     * attached as selected, so reopening the picker shows existing attachments.
     */
    override suspend fun execute() {
        val preselectedMediaCount = attachments.size
        // Counts come only from current attachments, including ones not found among the fetched
        // previews, so the selection limits cover everything already attached.
        val totalVideoMediaCount = attachments.count { it.isVideo }
        //Convert into business model - use this to determine if preview is selectable
        val previouslySelectedMediaCount = MediaCount(preselectedMediaCount, totalVideoMediaCount)
        val mediaPreviews = getMediaPreviews.loadMediaPreviews()

        val listItems = mediaPreviews.map { mediaPreviewItem ->
            val attachment = attachments.firstOrNull { it.path == mediaPreviewItem.path }

            // Selection positions are 1-based attachment order: the third attachment gets 3.
            // indexOf returns the first equal element, so duplicate attachments share the first
            // position.
            val selectionPosition = if (attachment != null)
                attachments.indexOf(attachment) + 1
            else
                0 // 0 = not selected, because selection positions are indexed from 1 onward

            val isSelectable = mediaPreviewSelectionUtils.isSelectable(selectionPosition, previouslySelectedMediaCount)

            // The video flag here comes from the preview's path, not from the attachment's own
            // isVideo.
            val video = mediaUtils.isVideo(mediaPreviewItem.path)
            GalleryPreviewUiModel(
                id = mediaPreviewItem.id,
                path = mediaPreviewItem.path,
                isVideo = video,
                selectedPosition = selectionPosition,
                isSelectable = isSelectable
            )
        }

        // The counts sent are the ones the selectability checks above used, so state and flags
        // stay consistent.
        viewModel.onIntent(GalleryPreviewIntent.UpdateMediaPreviews(listItems, previouslySelectedMediaCount))
    }
}
