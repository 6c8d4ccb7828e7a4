/*
 * Handles share clicks in the media viewer by sharing a file from its local path. Images that have
 * no local path have their path resolved from the media URL behind a progress dialog, while videos
 * with no local path are refused with a toast. Every effect goes through a helper that switches to
 * the main dispatcher, so the image path can emit UI effects from inside its IO block.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.action

import app.conversation2.MediaType
import app.resources.StringIds
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerEffect
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerIntent
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerItem
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerViewModel
import javax.inject.Inject
import kotlinx.coroutines.withContext

class OnShareMediaAction @Inject constructor(
    private val getMediaPathUseCase: GetMediaPathUseCase,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : ViewModelDataAction<MediaViewerViewModel, MediaViewerIntent.UserIntent.OnShareClicked> {

    override suspend fun handleViewModelData(
        viewModel: MediaViewerViewModel,
        data: MediaViewerIntent.UserIntent.OnShareClicked
    ) {
        if (data.item.type is MediaType.Video) {
            shareVideo(viewModel, data.item)
        } else {
            shareImage(viewModel, data.item)
        }
    }

    /**
     * Every effect from this class is sent on the main dispatcher, even when the caller is running
     * on the IO dispatcher.
     */
    private suspend fun sendCommand(command: MediaViewerEffect, viewModel: MediaViewerViewModel) {
        withContext(dispatcherProvider.mainDispatcher) {
            viewModel.sendCommand(command)
        }
    }

    private suspend fun shareImage(
        viewModel: MediaViewerViewModel,
        item: MediaViewerItem
    ) {
        // The whole image branch, including the path resolution, runs on the IO dispatcher.
        withContext(dispatcherProvider.ioDispatcher) {
            if (item.localPath.isBlank()) {
                // The progress dialog appears only when a path has to be resolved, and it is
                // hidden again below after either outcome.
                sendCommand(MediaViewerEffect.ShowProgressDialog, viewModel)
                // A null result becomes an empty string, so a single blank check covers both a
                // missing path and an empty one.
                val path = getMediaPathUseCase.resolveMediaPath(item.mediaUrl) ?: ""
                if (path.isBlank()) {
                    sendCommand(
                        MediaViewerEffect.ShowMessage(
                            MediaViewerEffect.ShowMessage.ShowMessageType.Toast,
                            StringIds.image_could_not_be_shared
                        ),
                        viewModel
                    )
                } else {
                    sendCommand(MediaViewerEffect.ShareImage(path), viewModel)
                }
                sendCommand(MediaViewerEffect.HideProgressDialog, viewModel)
            } else {
                // An existing local path is shared directly, with no resolution step and no
                // progress dialog.
                sendCommand(MediaViewerEffect.ShareImage(item.localPath), viewModel)
            }
        }
    }

    private suspend fun shareVideo(
        viewModel: MediaViewerViewModel,
        item: MediaViewerItem
    ) {
        // Videos are never resolved from their URL; a blank local path only produces the
        // cannot-share toast.
        if (item.localPath.isBlank()) {
            sendCommand(
                MediaViewerEffect.ShowMessage(
                    MediaViewerEffect.ShowMessage.ShowMessageType.Toast,
                    StringIds.cannot_share_video
                ),
                viewModel
            )
        } else {
            sendCommand(MediaViewerEffect.ShareVideo(item.localPath), viewModel)
        }
    }
}
