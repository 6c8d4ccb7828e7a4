/*
 * Main-inbox long click handling. A long press on a native ad item only calls
 * NativeAdHelper.delayAdLoad with its id parsed as a Long, so an ad never gets selected. Other
 * items go to the base long click action, which selects the item when the bulk edit config flag is
 * on.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.parseLongOrDefault
import com.galvidex.textfree.call.configuration.BulkEditConfigurationProvider
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.textfree.call.inbox.viewmodel.reducers.SelectItemReducer
import inbox.NativeAdInboxItem
import javax.inject.Inject
import app.ads.nativead.NativeAdHelper

/**
 * Long click action for main inbox
 */
class TextfreeInboxItemLongClickAction @Inject constructor(
    analytics: AnalyticsLogger2,
    bulkEditConfigurationProvider: BulkEditConfigurationProvider,
    selectItemReducer: SelectItemReducer
) : InboxItemLongClickAction(analytics, bulkEditConfigurationProvider, selectItemReducer) {

    override suspend fun handleViewModelData(
        viewModel: InboxViewModel,
        data: InboxIntent.InboxItemLongClickIntent
    ) {
        val inboxItem = data.inboxItem
        // The ad branch skips the base class entirely, so a long press on an ad logs no analytics
        // event and does not check the bulk edit flag.
        when (inboxItem) {
            is NativeAdInboxItem -> NativeAdHelper.delayAdLoad(inboxItem.itemId.parseLongOrDefault())
            else -> super.handleViewModelData(viewModel, data)
        }

    }
}
