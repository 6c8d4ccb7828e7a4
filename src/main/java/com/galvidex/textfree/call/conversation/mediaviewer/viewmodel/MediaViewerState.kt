/*
 * Immutable snapshot of the media viewer: the selected item, its download phase, the ids of items
 * whose media expired, and whether sharing is offered.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.viewmodel

data class MediaViewerState(
    val selectedItem: MediaViewerItem,
    val downloadState: DownloadState,
    val mediaExpiredItemIds: Set<Long>,
    val shouldShowShareAction: Boolean = false
)
{
    /**
     * Exactly one phase holds at a time, and only Downloading carries data: its progress value.
     */
    sealed interface DownloadState {
        data object NonApplicable : DownloadState
        data object NeedsDownload : DownloadState
        data class Downloading(val progress: Int) : DownloadState
        data object Downloaded : DownloadState
    }
}
