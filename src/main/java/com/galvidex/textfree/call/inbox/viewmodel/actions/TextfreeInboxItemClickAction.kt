/*
 * Extends the base click handling with two extra item types. A native ad click calls
 * NativeAdHelper.delayAdLoad with the item id parsed as a Long, and a verification item goes to
 * OpenVerificationCodeAction. Every other item falls through to the base class, which opens
 * conversations and BSM items.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

import com.galvidex.base.util.parseLongOrDefault
import com.galvidex.textfree.call.inbox.BSMMessageLogger
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import inbox.NativeAdInboxItem
import inbox.VerificationInboxItem
import javax.inject.Inject
import app.ads.nativead.NativeAdHelper

/**
 * Click action for main inbox items.
 */
class TextfreeInboxItemClickAction @Inject constructor(
    private val openVerificationCodeAction: OpenVerificationCodeAction,
    bsmMessageLogger: BSMMessageLogger
) : InboxItemClickAction(bsmMessageLogger) {
    override suspend fun handleViewModelData(viewModel: InboxViewModel, data: InboxIntent.InboxItemClickIntent) {
        val inboxItem = data.inboxItem
        // parseLongOrDefault falls back to its default when the id is not a number, so a bad ad id
        // does not throw here.
        when (inboxItem) {
            is NativeAdInboxItem -> NativeAdHelper.delayAdLoad(inboxItem.itemId.parseLongOrDefault())
            is VerificationInboxItem -> openVerificationCodeAction.execute(viewModel, inboxItem)
            else -> super.handleViewModelData(viewModel, data)
        }
    }
}
