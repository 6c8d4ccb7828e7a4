/*
 * Applies SelectItemReducer's change for the chosen item, but only while the current state has
 * selection mode active. Outside that mode the intent is dropped.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.textfree.call.inbox.viewmodel.reducers.SelectItemReducer
import javax.inject.Inject

/**
 * Action for selecting an inbox item.
 */
class SelectInboxItemAction @Inject constructor(
    private val selectItemReducer: SelectItemReducer
) : ViewModelDataAction<InboxViewModel, InboxIntent.SelectInboxItemIntent> {
    override suspend fun handleViewModelData(viewModel: InboxViewModel, data: InboxIntent.SelectInboxItemIntent) {
        val inboxItem = data.inboxItem
        // A plain select therefore cannot enter selection mode; only the long click path selects
        // without this check.
        if (viewModel.currentState.isSelectionModeActive) {
            viewModel.reduceState(selectItemReducer.selectItem(inboxItem))
        }
    }
}
