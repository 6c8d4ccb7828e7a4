/*
 * Leaves inbox bulk edit mode when the close intent arrives. If the bulk edit config flag is on,
 * it logs a technical analytics event and hands the view model the state change built by
 * ClearSelectionReducer. Otherwise it only writes a log line and leaves the state as it is.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.textfree.call.configuration.BulkEditConfigurationProvider
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.textfree.call.inbox.viewmodel.reducers.ClearSelectionReducer
import javax.inject.Inject
import logging.Logger2

/**
 * Specific action for closing mode
 */
class InboxBulkEditCloseAction @Inject constructor(
    private val analytics: AnalyticsLogger2,
    private val bulkEditConfigurationProvider: BulkEditConfigurationProvider,
    private val clearSelectionReducer: ClearSelectionReducer,
) : ViewModelDataAction<InboxViewModel, InboxIntent.InboxBulkEditCloseIntent> {
    override suspend fun handleViewModelData(
        viewModel: InboxViewModel,
        data: InboxIntent.InboxBulkEditCloseIntent
    ) {
        if (bulkEditConfigurationProvider.isBulkEditConfigEnabled()) {
            analytics.logEvent(AnalyticsLogger2.AnalyticType.TECHNICAL, "InboxEdit_Cancel")
            // The reducer only builds the change; reduceState applies it, so the view model stays
            // the owner of its state.
            viewModel.reduceState(clearSelectionReducer.clearSelection())
        } else {
            Logger2.log("Bulk edit disabled from backend")
        }

    }
}
