/*
 * Routes each InboxIntent to one of four sub-actions by its subtype, passing the same view model
 * and intent on. The sub-actions are injected as toothpick Lazy, so each is built only when an
 * intent of its kind first arrives. Intents of any other subtype are ignored.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import javax.inject.Inject
import toothpick.Lazy

/**
 * Delegating action for inbox intents.
 */
class InboxAction @Inject constructor(
    private val selectInboxItemAction: Lazy<SelectInboxItemAction>,
    private val inboxItemClickAction: Lazy<InboxItemClickAction>,
    private val inboxItemLongClickAction: Lazy<InboxItemLongClickAction>,
    private val inboxBulkEditCloseAction: Lazy<InboxBulkEditCloseAction>
) : ViewModelDataAction<InboxViewModel, InboxIntent> {
    override suspend fun handleViewModelData(viewModel: InboxViewModel, data: InboxIntent) {
        // get() is called inside each branch, so a sub-action that is never needed is not created
        // here. The smart cast on data gives each sub-action its narrowed intent type.
        when (data) {
            is InboxIntent.InboxItemClickIntent -> inboxItemClickAction.get().handleViewModelData(viewModel, data)
            is InboxIntent.SelectInboxItemIntent -> selectInboxItemAction.get().handleViewModelData(viewModel, data)
            is InboxIntent.InboxItemLongClickIntent -> inboxItemLongClickAction.get().handleViewModelData(viewModel, data)
            is InboxIntent.InboxBulkEditCloseIntent -> inboxBulkEditCloseAction.get().handleViewModelData(viewModel, data)
            else -> Unit
        }
    }
}
