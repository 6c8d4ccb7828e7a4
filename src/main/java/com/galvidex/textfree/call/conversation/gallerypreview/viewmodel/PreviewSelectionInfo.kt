/*
 * Position and selectability computed for one preview by MediaPreviewSelectionUtils.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel

internal data class PreviewSelectionInfo(
    val position: Int,
    val isSelectable: Boolean
)
