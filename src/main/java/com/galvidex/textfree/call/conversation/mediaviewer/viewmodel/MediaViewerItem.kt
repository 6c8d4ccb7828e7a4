/*
 * Describes one media entry by id, remote URL, local path, type and BSM flag.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.viewmodel

import app.conversation2.MediaType

data class MediaViewerItem(
    val id: Long,
    val mediaUrl: String,
    val localPath: String,
    val type: MediaType,
    val isBsm: Boolean
)
