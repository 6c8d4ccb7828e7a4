package com.galvidex.textfree.call.inbox.viewmodel.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewState

/**
 * Sets the number of unread conversations shown by the inbox.
 */
internal class UnreadCountReducer(private val unreadCount: Int) : ViewStateMapper<InboxViewState> {

    override suspend fun reduce(viewState: InboxViewState): InboxViewState =
        viewState.copy(unreadCount = unreadCount)
}
