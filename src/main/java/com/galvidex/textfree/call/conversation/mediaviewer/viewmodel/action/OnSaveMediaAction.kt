/*
 * Handles a save-media request from the media viewer and reports every outcome as an effect sent
 * to the view model. It first decides whether to ask for storage permission or to save now. Videos
 * are looked up in the local repository on the IO dispatcher, and the stored path and message
 * state decide whether to report the video as already saved, refuse it, report a download or
 * upload in progress, or emit a download effect. Every other media type is passed by URL to the
 * save use case, and its result becomes a toast or a dialog.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.action

import app.conversation2.MediaType
import app.conversation2.MessageState
import app.resources.StringIds
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.textfree.call.conversation.data.repository.LocalCommunicationItemsRepository
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerEffect
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerEffect.RequestStoragePermissionToSaveItem
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerEffect.ShowMessage
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerEffect.ShowMessage.ShowMessageType
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerIntent
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerItem
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerViewModel
import com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.base.util.SdkChecker
import app.storage.SaveResult
import javax.inject.Inject
import kotlinx.coroutines.withContext

class OnSaveMediaAction @Inject constructor(
    private val saveMediaToExternalStorageUseCase: SaveMediaToExternalStorageUseCase,
    private val linkHelper: LinkHelper,
    private val sdkChecker: SdkChecker,
    private val localCommunicationItemsRepository: LocalCommunicationItemsRepository,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : ViewModelDataAction<MediaViewerViewModel, MediaViewerIntent.UserIntent.SaveMedia> {

    override suspend fun handleViewModelData(
        viewModel: MediaViewerViewModel,
        data: MediaViewerIntent.UserIntent.SaveMedia
    ) {
        // Saving goes ahead without a prompt when scoped storage is enforced or when the intent
        // says permissions were already checked; otherwise the item is carried in the
        // permission-request effect.
        if (sdkChecker.isScopedStorageEnforced() || data.hasCheckedForPermissions) {
            saveMedia(viewModel, data.item)
        } else {
            viewModel.sendCommand(RequestStoragePermissionToSaveItem(data.item))
        }
    }

    /**
     * Sent, read and unread count as delivered; any other non-downloading state falls through to
     * the upload-in-progress message in downloadVideo.
     */
    private fun isDeliveredState(messageState: MessageState): Boolean {
        return messageState == MessageState.SENT ||
                messageState == MessageState.READ ||
                messageState == MessageState.UNREAD
    }

    private suspend fun saveMedia(viewModel: MediaViewerViewModel, item: MediaViewerItem) {
        // Only the Video type takes the repository path; every other media type is saved straight
        // from its URL.
        if (item.type is MediaType.Video) {
            downloadVideo(item, viewModel)
        } else {
            saveImage(item.mediaUrl, viewModel)
        }
    }

    private suspend fun downloadVideo(
        item: MediaViewerItem,
        viewModel: MediaViewerViewModel,
    ) {
        // The lookup runs on the IO dispatcher and may return null when no stored item has this
        // id, which the branches below handle.
        val videoItem = withContext(dispatcherProvider.ioDispatcher) {
            localCommunicationItemsRepository.getItemById(item.id)
        }
        val localMediaPath = videoItem?.localMediaPath
        when {
            // Branch order matters: a non-blank local path wins over every state check, so a file
            // already on the device is reported as saved without a new download.
            localMediaPath.isNullOrBlank().not() -> {
                viewModel.sendCommand(
                    ShowMessage(
                        ShowMessageType.Toast,
                        StringIds.media_saved
                    )
                )
            }
            // With no local file, a non-HTTP URL or a missing record or state cannot be
            // downloaded; after this branch videoItem and its messageState are smart-cast to
            // non-null for the checks below.
            linkHelper.isHttpUrl(item.mediaUrl).not() || videoItem?.messageState == null -> {
                viewModel.sendCommand(
                    ShowMessage(
                        ShowMessageType.Dialog,
                        StringIds.media_unsupported_for_save
                    )
                )
            }
            // A download already running only gets a toast, so no second download effect is
            // emitted.
            videoItem.messageState.isDownloading() -> {
                viewModel.sendCommand(
                    ShowMessage(
                        ShowMessageType.Toast,
                        StringIds.download_in_progress
                    )
                )
            }
            // A delivered message with an HTTP URL and no local copy is the only case that emits
            // DownloadVideo; the download itself happens wherever that effect is handled.
            isDeliveredState(videoItem.messageState) -> {
                viewModel.sendCommand(
                    MediaViewerEffect.DownloadVideo(item)
                )
            }
            else -> {
                // Reached by any state that is neither downloading nor delivered.
                viewModel.sendCommand(
                    ShowMessage(
                        ShowMessageType.Toast,
                        StringIds.upload_in_progress
                    )
                )
            }
        }
    }

    private suspend fun MessageState.isDownloading(): Boolean {
        return this == MessageState.DOWNLOADING_MEDIA
    }

    private suspend fun saveImage(
        mediaUrl: String,
        viewModel: MediaViewerViewModel
    ) {

        // The use case takes a list, so the single URL is wrapped in a one-element list.
        val saveMediaResult = saveMediaToExternalStorageUseCase(listOf(mediaUrl))

        // The when must cover all four SaveResult values because it is used as an expression, so
        // adding a result type requires a new branch here.
        val effect =
            when (saveMediaResult) {
                SaveResult.SAVED -> ShowMessage(ShowMessageType.Toast, StringIds.media_saved)
                SaveResult.EXTERNAL_STORAGE_NOT_MOUNTED -> ShowMessage(ShowMessageType.Dialog, StringIds.no_sdcard_found)
                SaveResult.NOT_SUPPORTED -> ShowMessage(ShowMessageType.Dialog, StringIds.media_unsupported_for_save)
                SaveResult.STORAGE_PERMISSION_NEEDED -> ShowMessage(ShowMessageType.Dialog, StringIds.storage_permission_needed_when_saving)
            }

        viewModel.sendCommand(effect)
    }
}
