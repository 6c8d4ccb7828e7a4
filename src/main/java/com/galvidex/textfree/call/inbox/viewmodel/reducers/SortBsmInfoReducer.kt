package com.galvidex.textfree.call.inbox.viewmodel.reducers

import app.messaging4.BsmInfo
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewState

/**
 * Puts the info bars to show into the state, the highest priority first and, within a priority,
 * the newest first.
 */
internal class SortBsmInfoReducer(private val bsmInfoItems: List<BsmInfo>) : ViewStateMapper<InboxViewState> {

    override suspend fun reduce(viewState: InboxViewState): InboxViewState =
        viewState.copy(
            bsmInfoItems = bsmInfoItems.sortedWith(
                compareByDescending<BsmInfo> { it.priority.priorityInt }.thenByDescending { it.timeStamp }
            )
        )
}
