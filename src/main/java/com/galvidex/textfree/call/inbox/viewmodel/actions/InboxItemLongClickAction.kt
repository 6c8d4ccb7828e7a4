package com.galvidex.textfree.call.inbox.viewmodel.actions

import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.textfree.call.configuration.BulkEditConfigurationProvider
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.textfree.call.inbox.viewmodel.reducers.SelectItemReducer
import logging.Logger2

/**
 * Long click action for main inbox
 */
abstract class InboxItemLongClickAction(
    private val analytics: AnalyticsLogger2,
    private val bulkEditConfigurationProvider: BulkEditConfigurationProvider,
    private val selectItemReducer: SelectItemReducer
) :
    ViewModelDataAction<InboxViewModel, InboxIntent.InboxItemLongClickIntent> {
    override suspend fun handleViewModelData(
        viewModel: InboxViewModel,
        data: InboxIntent.InboxItemLongClickIntent
    ) {
        //Inbox edit feature can be disabled from backend only
        when (bulkEditConfigurationProvider.isBulkEditConfigEnabled()) {
            true -> {
                //Select the long-clicked item
                analytics.logEvent(AnalyticsLogger2.AnalyticType.TECHNICAL, "InboxEdit_click")
                // Unlike SelectInboxItemAction, this does not check isSelectionModeActive, so a long
                // click can select an item outside bulk edit mode.
                viewModel.reduceState(selectItemReducer.selectItem(data.inboxItem))
            }

            // With the config off, nothing is selected and no analytics event is sent.
            false -> Logger2.log("Bulk edit disabled from backend")
        }
    }
}
