/*
 * Carries media transfer progress for one conversation item's file.
 */
package com.galvidex.textfree.call.beans

import item.ItemType

data class MediaTransferProgress(
    val conversationItemId: Long,
    val progress: Int,
    val isBSM: Boolean,
    val fileType: ItemType
)
