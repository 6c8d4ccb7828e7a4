/*
 * Defines the user actions the media viewer view model accepts. Every action is grouped under
 * UserIntent, so handleIntent has a single branch and handleUserIntent dispatches on the concrete
 * action.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.viewmodel

import com.galvidex.base.mvi.ViewState

sealed interface MediaViewerIntent : ViewState<MediaViewerState> {

    sealed interface UserIntent : MediaViewerIntent {

        /**
         * LoadMedia carries a raw id and a BSM flag rather than a MediaViewerItem, since no item
         * exists before loading.
         */
        data class LoadMedia(
            val itemId: Long,
            val isBsmItem: Boolean
        ) : UserIntent

        data object OnBackPressed : UserIntent

        data class OnMediaExpired(
            val itemId: Long
        ) : UserIntent

        data class OnVideoThumbnailClicked(val item: MediaViewerItem) : UserIntent

        data class MediaSelected(val item: MediaViewerItem) : UserIntent

        data class OnShareClicked(val item: MediaViewerItem) : UserIntent

        /**
         * hasCheckedForPermissions defaults to false, so SaveMedia(item) is sent without the flag
         * set.
         */
        data class SaveMedia(
            val item: MediaViewerItem,
            val hasCheckedForPermissions: Boolean = false
        ) : UserIntent
    }
}
