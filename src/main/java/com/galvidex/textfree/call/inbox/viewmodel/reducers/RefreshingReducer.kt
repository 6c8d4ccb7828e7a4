/*
 * Each instance carries one fixed flag, so showing and later hiding the indicator takes two
 * separate reducers.
 */
package com.galvidex.textfree.call.inbox.viewmodel.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewState

/**
 * Shows or hides the inbox's refresh indicator.
 */
internal class RefreshingReducer(private val isRefreshing: Boolean) : ViewStateMapper<InboxViewState> {

    override suspend fun reduce(viewState: InboxViewState): InboxViewState =
        viewState.copy(isRefreshing = isRefreshing)
}
