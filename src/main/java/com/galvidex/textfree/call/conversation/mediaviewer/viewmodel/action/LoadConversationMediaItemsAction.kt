/*
 * Handles a load-media request for the media viewer. It logs an analytics event naming the source,
 * starts the paging source, then launches a coroutine on the view model's scope to find the
 * selected item. That item is sent back as a MediaSelected intent. The lookup runs on the IO
 * dispatcher and the intent is delivered on the main dispatcher. Video items from regular
 * conversations get their local path resolved through fallbacks.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.action

import androidx.lifecycle.viewModelScope
import app.conversation2.MediaType
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.textfree.call.conversation.data.repository.LocalCommunicationItemsRepository
import com.galvidex.textfree.call.conversation.mediaviewer.domain.InitializeMediaPagingSourceUsecase
import com.galvidex.textfree.call.conversation.mediaviewer.domain.toMediaViewerItem
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerIntent
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerItem
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerViewModel
import com.galvidex.textfree.call.inbox.data.repository.LocalBSMMessageRepositoryImpl
import com.galvidex.utilities.file.FileValidator
import communications.ConversationItemDao
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2

class LoadConversationMediaItemsAction @Inject constructor(
    private val localCommunicationItemsRepository: LocalCommunicationItemsRepository,
    private val localBSMMessageRepository: LocalBSMMessageRepositoryImpl,
    private val fileValidator: FileValidator,
    private val communicationsRepository: ConversationItemDao,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val initializeMediaPagingSource: InitializeMediaPagingSourceUsecase,
    private val analytics: AnalyticsLogger2
) : ViewModelDataAction<MediaViewerViewModel, MediaViewerIntent.UserIntent.LoadMedia> {

    override suspend fun handleViewModelData(
        viewModel: MediaViewerViewModel,
        data: MediaViewerIntent.UserIntent.LoadMedia
    ) {
        // The logged event name becomes "media_viewer_bsm" or "media_viewer_conversation".
        val buzzMessage = if (data.isBsmItem) "bsm" else "conversation"
        analytics.logEvent(AnalyticsLogger2.AnalyticType.CLIENT, "media_viewer_$buzzMessage")

        // The paging source is initialized first; the selection lookup is only launched, so this
        // handler returns without waiting for it.
        initializeMediaPagingSource(InitializeMediaPagingSourceUsecase.Param(data.isBsmItem, data.itemId, viewModel))
        // The launched lookup is tied to the view model's scope, so it is cancelled along with
        // that scope.
        viewModel.viewModelScope.launch {
            setSelectedItemForConversation(viewModel, data)
        }
    }

    private suspend fun setSelectedItemForConversation(
        viewModel: MediaViewerViewModel,
        data: MediaViewerIntent.UserIntent.LoadMedia
    ) = withContext(dispatcherProvider.ioDispatcher) {
        val selectedMediaItem = if (!data.isBsmItem) {
            getNormalConversationMediaViewerItemForId(data.itemId)
        } else {
            // The BSM repository is keyed by Int, so the Long itemId is converted with toInt
            // before the lookup.
            localBSMMessageRepository.getItemById(data.itemId.toInt())?.let {
                it.toMediaViewerItem(data.itemId)
            }
        }

        // A missing item, or a mapping that returns null, only logs a message; no MediaSelected
        // intent is sent.
        if (selectedMediaItem == null) {
            Logger2.log("LoadConversationMediaItemsAction getSelectedItemForConversation, selectedMediaItem is null")
            return@withContext
        }

        // onIntent is called on the main dispatcher, while the database reads above stay on the IO
        // dispatcher.
        withContext(dispatcherProvider.mainDispatcher) {
            viewModel.onIntent(MediaViewerIntent.UserIntent.MediaSelected(selectedMediaItem))
        }
    }

    private suspend fun getNormalConversationMediaViewerItemForId(itemId: Long): MediaViewerItem? {
        val communicationItem = localCommunicationItemsRepository.getItemById(itemId)
        val mediaViewerItem = communicationItem?.let { it.toMediaViewerItem() }

        return mediaViewerItem?.let {
            // Only video items go through path resolution; every other media type is returned
            // exactly as mapped.
            if (mediaViewerItem.type is MediaType.Video) {
                val localFilePath = resolveLocalMediaPath(
                    itemId = itemId,
                    localMediaPath = mediaViewerItem.localPath,
                    mediaUrl = mediaViewerItem.mediaUrl
                )
                // A null result from the resolver is stored as an empty localPath rather than
                // null.
                mediaViewerItem.copy(localPath = localFilePath ?: "")
            } else {
                mediaViewerItem
            }
        }
    }

    private suspend fun resolveLocalMediaPath(
        itemId: Long,
        localMediaPath: String,
        mediaUrl: String
    ): String? {
        // Example: if localPath is blank and mediaUrl has a file scheme, mediaUrl is returned. If
        // neither applies, the repository value is returned, and it may itself be null.
        var resolvedPath: String? = localMediaPath
        if (resolvedPath.isNullOrBlank() && fileValidator.containsFileScheme(mediaUrl)) {
            //No local path saved: use the media URL when it points to a local file
            resolvedPath = mediaUrl
        }

        if (resolvedPath.isNullOrBlank()) {
            //Still no path: fall back to the value stored in the communications repository
            resolvedPath = communicationsRepository.getServerExternalId(itemId)
        }
        return resolvedPath
    }
}
