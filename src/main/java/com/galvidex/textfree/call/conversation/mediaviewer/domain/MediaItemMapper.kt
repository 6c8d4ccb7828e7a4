/*
 * Converts both item types into MediaViewerItem. Missing URLs and paths become empty strings,
 * which VideoView reads as "no local copy" and then falls back to the URL.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.domain

import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerItem
import app.conversation2.CommunicationItem
import app.messaging4.ConversationItem

internal fun CommunicationItem.toMediaViewerItem(): MediaViewerItem {
    return MediaViewerItem(
        id = id,
        mediaUrl = mediaUrl ?: "",
        localPath = localMediaPath ?: "",
        type = mediaType,
        isBsm = false,
    )
}

/**
 * The id comes from the caller rather than from the item, and isBsm is set to true.
 */
internal fun ConversationItem.toMediaViewerItem(id: Long): MediaViewerItem {
    return MediaViewerItem(
        id = id,
        mediaUrl = mediaURL,
        //BSM items are mapped without a local path
        localPath = "",
        type = mediaType,
        isBsm = true,
    )
}
