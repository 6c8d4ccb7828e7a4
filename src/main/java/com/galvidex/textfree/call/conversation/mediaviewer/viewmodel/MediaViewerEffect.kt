/*
 * Defines the one-off effects the media viewer's view model sends to its screen, covering closing,
 * permission requests, progress and message display, and opening, sharing or downloading media.
 * Each effect carries only the data the screen needs to act.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.viewmodel

import android.net.Uri

sealed interface MediaViewerEffect {
    data object CloseMediaViewer : MediaViewerEffect

    data class RequestStoragePermissionToSaveItem(val item: MediaViewerItem) : MediaViewerEffect

    data object ShowProgressDialog : MediaViewerEffect

    data object HideProgressDialog : MediaViewerEffect

    /**
     * A message effect pairs an integer id with a presentation type, either Toast or Dialog.
     */
    data class ShowMessage(
        val type: ShowMessageType,
        val messageId: Int
    ) : MediaViewerEffect {

        sealed interface ShowMessageType {
            data object Toast : ShowMessageType
            data object Dialog : ShowMessageType
        }
    }

    data class OpenVideo(val videoUri: Uri) : MediaViewerEffect

    data class ShareVideo(val localPath: String) : MediaViewerEffect

    data class ShareImage(val localPath: String) : MediaViewerEffect

    data class DownloadVideo(val item: MediaViewerItem) : MediaViewerEffect
}
