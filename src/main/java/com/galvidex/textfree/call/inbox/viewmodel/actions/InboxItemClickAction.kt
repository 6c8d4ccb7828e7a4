/*
 * Base click handling for inbox items, which turns a clicked item into a navigation effect sent
 * through the view model. Conversation items open as single or group chats, and BSM items are
 * logged as clicked before they open. Subclasses override handleViewModelData to catch extra item
 * types and call up to this method for the rest.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

import debug.Assertions
import config.BuildConfig
import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.textfree.call.inbox.BSMMessageLogger
import com.galvidex.textfree.call.inbox.viewmodel.InboxEffect
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import inbox.BSMInboxItem as BsmInboxItem
import inbox.ConversationInboxItem

/**
 * Action for Open conversation click.
 */
abstract class InboxItemClickAction(private val bsmMessageLogger: BSMMessageLogger) :
    ViewModelDataAction<InboxViewModel, InboxIntent.InboxItemClickIntent> {
    override suspend fun handleViewModelData(viewModel: InboxViewModel, data: InboxIntent.InboxItemClickIntent) {
        val inboxItem = data.inboxItem
        if (inboxItem is ConversationInboxItem) {
            // A null groupInfo marks a one-to-one conversation; any non-null value opens the group
            // screen.
            if (inboxItem.groupInfo == null) {
                viewModel.sendCommand(InboxEffect.OpenSingleConversation(inboxItem))
            } else {
                viewModel.sendCommand(InboxEffect.OpenGroupConversation(inboxItem))
            }
        } else if (inboxItem is BsmInboxItem) {
            bsmMessageLogger.logClickingOnBSMMessage(inboxItem)
            viewModel.sendCommand(InboxEffect.OpenBSMConversation(inboxItem))
        } else {
            // Reached for any item type not handled here or by a subclass.
            Assertions.assertThat(BuildConfig.DEBUG, "invalid conversation item type")
        }
    }
}
