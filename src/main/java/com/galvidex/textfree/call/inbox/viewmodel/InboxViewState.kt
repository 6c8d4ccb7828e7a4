/*
 * Immutable snapshot of the inbox screen; every field defaults to empty, zero or false, so
 * InboxViewState() is the starting state.
 */
package com.galvidex.textfree.call.inbox.viewmodel

import app.messaging4.BsmInfo

data class InboxViewState(
    val bsmInfoItems: List<BsmInfo> = emptyList(),
    val unreadCount: Int = 0,
    val isRefreshing: Boolean = false,
    val isActiveCall: Boolean = false,
    val isSelectionModeActive: Boolean = false,
    val selectedInboxItemIds: List<String> = emptyList(),
)
