/*
 * Handles a media-selected intent for the media viewer by classifying the chosen item's download
 * state, storing it in view model state and, for videos not yet stored locally, watching download
 * progress. Progress comes from the shared listener's flow, filtered to the item's id and
 * deduplicated, and is then observed by the view model under an id built from the media URL. Each
 * update either sets a Downloading percentage or, at 100, invalidates the current paging source.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.action

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.base.util.ConsumableValue
import com.galvidex.textfree.call.conversation.MediaProgressUpdatedListener
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerIntent
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerItem
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerState.DownloadState
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext
import app.conversation2.MediaType
import mediaprogress.MediaProgressEvent as MediaProgressUpdate
import javax.inject.Inject

class MediaSelectedAction @Inject constructor(
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val mediaProgressUpdatedListener: MediaProgressUpdatedListener,
) : ViewModelDataAction<MediaViewerViewModel, MediaViewerIntent.UserIntent.MediaSelected> {

    override suspend fun handleViewModelData(
        viewModel: MediaViewerViewModel,
        data: MediaViewerIntent.UserIntent.MediaSelected,
    ) {
        // Non-video items never need a download. A video with a non-blank local path counts as
        // downloaded. Otherwise it needs a download, so a video with a blank local path becomes
        // NeedsDownload.
        val downloadState = when {
            data.item.type !is MediaType.Video -> DownloadState.NonApplicable
            data.item.localPath.isNotBlank() -> DownloadState.Downloaded
            else -> DownloadState.NeedsDownload
        }
        // The share action is shown for Downloaded and NonApplicable, and hidden for
        // NeedsDownload.
        viewModel.reduceState { currentState ->
            currentState.copy(
                selectedItem = data.item,
                downloadState = downloadState,
                shouldShowShareAction = isDownloadActiveState(downloadState)
            )
        }
        // The state above is never Downloading, so only NeedsDownload starts progress observation.
        when (downloadState) {
            is DownloadState.NeedsDownload -> observeVideoProgressUpdatesForCurrentItem(viewModel, data.item)
            is DownloadState.Downloading -> Unit
            is DownloadState.Downloaded -> Unit
            is DownloadState.NonApplicable -> Unit
        }
    }

    private suspend fun MediaSelectedAction.observeVideoProgressUpdatesForCurrentItem(
        viewModel: MediaViewerViewModel,
        item: MediaViewerItem,
    ) {
        val flow = getProgressFlowForId(item.id)
        // The observer id depends on the media URL, so two items with the same URL share one id.
        val flowObserverId = "video_download_flow_observer_for_url=${item.mediaUrl}"
        viewModel.observeFlowWithAction(flow, flowObserverId) {
            // Only exactly 100 counts as finished. For example, 42 gives Downloading(42).
            val newDownloadState = if (it.value.transferProgress.progress == 100) {
                DownloadState.Downloaded
            } else {
                DownloadState.Downloading(it.value.transferProgress.progress)
            }
            // On completion, state is not reduced here. The current paging source, if not null, is
            // invalidated instead.
            when (newDownloadState) {
                is DownloadState.Downloaded -> viewModel.currentPagingSource?.invalidate()
                else -> {
                    // The same item is written as selected alongside each new percentage.
                    viewModel.reduceState { currentState ->
                        currentState.copy(
                            selectedItem = item,
                            downloadState = newDownloadState,
                            shouldShowShareAction = isDownloadActiveState(newDownloadState)
                        )
                    }
                }
            }
        }
    }

    /**
     * NeedsDownload is matched by equality and Downloading by type, so every Downloading
     * percentage hides sharing.
     */
    private fun isDownloadActiveState(downloadState: DownloadState) =
        downloadState != DownloadState.NeedsDownload && downloadState !is DownloadState.Downloading

    private suspend fun getProgressFlowForId(currentItemId: Long): Flow<ConsumableValue<MediaProgressUpdate>> {
        // Only flow construction runs on the IO dispatcher. The filter and distinctUntilChanged
        // steps run later, in the collector's context.
        return withContext(dispatcherProvider.ioDispatcher) {
            val flow = mediaProgressUpdatedListener.progress
            flow.filter { it.value.transferProgress.conversationItemId == currentItemId }.distinctUntilChanged()
        }
    }

    companion object
}
