package com.galvidex.textfree.call.conversation.data.pagingsources

// Refresh key for conversation-scoped media paging.
//
// When threadId or timestamp is missing, both are looked up from the item
// identified by conversationItemId.
data class MediaViewerRefreshKey(
    val threadId: Long? = null,
    val isDescending: Boolean = true,
    val timestamp: Long? = null,
    val conversationItemId: Long? = null
)
