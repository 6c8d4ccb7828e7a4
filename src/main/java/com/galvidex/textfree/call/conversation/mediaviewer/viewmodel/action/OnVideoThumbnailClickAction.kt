/*
 * Handles a click on a video thumbnail in the media viewer. A BSM item is dropped with only a log
 * entry. If the repository holds a non-blank local path for the item, the handler sends an
 * OpenVideo effect with a provider URI for that file. Otherwise it marks the item as selected with
 * a Downloading(0) state, then runs the download use case on the IO dispatcher.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.action

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.common.communication.domain.usecases.DownloadMediaForItem
import com.galvidex.common.communication.domain.util.ConversationItemDownloadingMediaRepository
import com.galvidex.textfree.call.conversation.data.repository.LocalCommunicationItemsRepository
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerEffect
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerIntent
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerIntent.UserIntent
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerState
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerViewModel
import com.galvidex.utilities.file.PingerFileProvider
import kotlinx.coroutines.withContext
import java.io.File
import javax.inject.Inject
import logging.Logger2

/**
 * [ViewModelDataAction] which runs when the [MediaViewerIntent.UserIntent.OnVideoThumbnailClicked]
 * is intercepted.
 */
class OnVideoThumbnailClickAction @Inject constructor(
    private val fileProvider: PingerFileProvider,
    private val conversationItemDownloadingMediaRepository: ConversationItemDownloadingMediaRepository,
    private val communicationItemsRepository: LocalCommunicationItemsRepository,
    private val downloadMediaForItem: DownloadMediaForItem,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : ViewModelDataAction<MediaViewerViewModel, UserIntent.OnVideoThumbnailClicked> {

    /**
     * Runs when the [UserIntent.OnVideoThumbnailClicked] intent is intercepted.
     */
    override suspend fun handleViewModelData(
        viewModel: MediaViewerViewModel,
        data: UserIntent.OnVideoThumbnailClicked
    ) {
        // we cannot handle bsm items here since they don't have local paths..
        if (data.item.isBsm) {
            Logger2.log("BSM items doesn't have local paths")
            // An early return means no state change and no effect is sent for BSM items.
            return
        }
        // A missing item and a null path both become an empty string, so either case falls through
        // to the download branch.
        val localMediaPath = communicationItemsRepository.getItemById(data.item.id)
            ?.localMediaPath.orEmpty()
        // A whitespace-only path counts as absent and also leads to a download.
        if (localMediaPath.isNotBlank()) {
            // The raw path is wrapped by the file provider before it goes into the effect.
            val myOpenMediaUri = fileProvider.getFileUri(File(localMediaPath))
            viewModel.sendCommand(MediaViewerEffect.OpenVideo(myOpenMediaUri))
            return
        }
        // otherwise we need to download the media first...
        viewModel.reduceState { state ->
            state.copy(
                selectedItem = data.item,
                downloadState = MediaViewerState.DownloadState.Downloading(0)
            )
        }
        // The state is already set to Downloading(0) for this item before the download starts, and
        // the handler suspends until the call returns.
        withContext(dispatcherProvider.ioDispatcher) {
            // isBsm is always false here because BSM items returned earlier.
            downloadMediaForItem(data.item.mediaUrl, data.item.id, conversationItemDownloadingMediaRepository, data.item.isBsm) {
                // no-op..
            }
        }
    }
}
