package com.galvidex.textfree.call.inbox.viewmodel.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewState
import com.galvidex.textfree.call.inbox.viewmodel.reducers.RefreshingReducer
import com.galvidex.textfree.call.inbox.viewmodel.reducers.SortBsmInfoReducer
import com.galvidex.textfree.call.inbox.viewmodel.reducers.UnreadCountReducer
import javax.inject.Inject

/**
 * A factory class to create the [ViewStateMapper] instances to reduce the state in the [InboxViewModel].
 */
class InboxStateReducerFactory @Inject constructor() {
    /**
     * Creates an [ViewStateMapper] instance.
     */
    fun createReducer(intent: InboxIntent): ViewStateMapper<InboxViewState>? =
        when (intent) {
            is InboxIntent.UpdateUnreadCountIntent -> UnreadCountReducer(intent.unreadCount)
            is InboxIntent.DisplayBsmInfoItemsIntent -> SortBsmInfoReducer(intent.bsmInfoItems)
            is InboxIntent.UpdateRefreshStateIntent -> RefreshingReducer(intent.isRefreshing)
            else -> null
        }
}
