/*
 * The conversation list's bottom-scroll flag and measured height in dp, starting at false and
 * zero.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel

data class ConversationListUIState(
    val isScrolledToBottom: Boolean = false,
    val conversationListHeightDp: Int = 0,
)
