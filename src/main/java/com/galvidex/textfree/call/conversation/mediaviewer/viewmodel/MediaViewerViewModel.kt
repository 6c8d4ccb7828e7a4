/*
 * Runs the media viewer's state and effects through MVIViewModel. handleIntent passes each user
 * intent to handleUserIntent. Loading, selection, sharing, saving and video thumbnail clicks go to
 * injected action objects, each of which receives this view model. Back presses and media expiry
 * are handled inline. The paging stream lives in mediaItems, and assigning a flow to it caches the
 * flow in viewModelScope.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.cachedIn
import app.conversation2.MediaType
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.textfree.call.conversation.data.pagingsources.MediaViewerRefreshKey
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.action.LoadConversationMediaItemsAction
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.action.MediaSelectedAction
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.action.OnSaveMediaAction
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.action.OnShareMediaAction
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.action.OnVideoThumbnailClickAction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import javax.inject.Inject

class MediaViewerViewModel @Inject constructor(
    private val loadMediaItemsAction: LoadConversationMediaItemsAction,
    private val videoThumbnailClickAction: OnVideoThumbnailClickAction,
    private val mediaSelectedAction: MediaSelectedAction,
    private val shareMediaAction: OnShareMediaAction,
    private val saveMediaAction: OnSaveMediaAction
) : MVIViewModel<MediaViewerState, MediaViewerEffect, MediaViewerIntent>() {

    /**
     * This object is built once per view model and returned by createInitialState. It holds a
     * placeholder selected item with id -1 and MediaType.None, no expired ids, and download state
     * NonApplicable.
     */
    private val state: MediaViewerState = MediaViewerState(
        selectedItem = MediaViewerItem(
            id = -1L,
            mediaUrl = "",
            localPath = "",
            type = MediaType.None,
            isBsm = false
        ),
        downloadState = MediaViewerState.DownloadState.NonApplicable,
        mediaExpiredItemIds = emptySet()
    )

    override fun createInitialState(): MediaViewerState = state

    /**
     * This property is public and starts null. Nothing in this class assigns it, so it holds
     * whatever factory an outside caller stores here.
     */
    var currentPagingSource: InvalidatingPagingSourceFactory<MediaViewerRefreshKey, MediaViewerItem>? = null
    /**
     * The initializer writes the backing field directly, so the default emptyFlow skips the setter
     * and is not cached. Only flows assigned later are wrapped by cachedIn.
     */
    var mediaItems: Flow<PagingData<MediaViewerItem>> = emptyFlow()
        set(value) {
            // Cache the paging stream in the view model's scope
            field = value.cachedIn(viewModelScope)
        }

    /**
     * This has one branch because UserIntent is the only subtype. Adding a sibling interface makes
     * the when non-exhaustive.
     */
    override suspend fun handleIntent(intent: MediaViewerIntent) {
        when (intent) {
            is MediaViewerIntent.UserIntent -> handleUserIntent(intent)
        }
    }

    private suspend fun handleUserIntent(intent: MediaViewerIntent.UserIntent) {
        // Each delegated branch passes this view model and the intent to its action object, so the
        // action can read and change state or send effects.
        when (intent) {
            is MediaViewerIntent.UserIntent.LoadMedia -> loadMediaItemsAction.handleViewModelData(
                viewModel = this@MediaViewerViewModel,
                data = intent
            )
            is MediaViewerIntent.UserIntent.MediaSelected -> mediaSelectedAction.handleViewModelData(
                viewModel = this@MediaViewerViewModel,
                data = intent
            )
            MediaViewerIntent.UserIntent.OnBackPressed -> sendCommand(MediaViewerEffect.CloseMediaViewer)
            is MediaViewerIntent.UserIntent.OnMediaExpired -> reduceState {
                // Set addition ignores duplicates, so expiring item 7 twice leaves the set as {7}.
                it.copy(mediaExpiredItemIds = it.mediaExpiredItemIds + intent.itemId)
            }
            is MediaViewerIntent.UserIntent.OnShareClicked -> shareMediaAction.handleViewModelData(
                viewModel = this@MediaViewerViewModel,
                data = intent
            )
            is MediaViewerIntent.UserIntent.SaveMedia -> saveMediaAction.handleViewModelData(
                viewModel = this@MediaViewerViewModel,
                data = intent
            )
            is MediaViewerIntent.UserIntent.OnVideoThumbnailClicked -> videoThumbnailClickAction.handleViewModelData(
                viewModel = this@MediaViewerViewModel,
                data = intent
            )
        }
    }
}
