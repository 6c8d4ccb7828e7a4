/*
 * Acts on the option the user submitted, which is passed in at construction rather than read from
 * the view model's state.
 */
package com.galvidex.common.closeaccount.deactivateordelete.viewmodel.actions

import app.accounts.action.AccountAction
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountIntent
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountViewModel
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteCommand
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteDialogState

/**
 * Deactivation is confirmed in a dialog first; deletion goes on to the reasons screen.
 */
open class DeactivateOrDeleteAccountSubmitAction(
    private val selectedOption: AccountAction,
    private val viewModel: DeactivateOrDeleteAccountViewModel
) : SuspendTask {

    override suspend fun execute() {
        when (selectedOption) {
            // The confirmation dialog is requested by sending the view model a ReasonIntent with
            // the Deactivate dialog, so it goes through the same intent handling as any other
            // input; nothing is sent to the host yet.
            AccountAction.DEACTIVATE_ACCOUNT ->
                viewModel.sendIntent(DeactivateOrDeleteAccountIntent.ReasonIntent(DeactivateOrDeleteDialogState.Deactivate))

            AccountAction.DELETE_ACCOUNT -> viewModel.sendCommand(DeactivateOrDeleteCommand.DeleteAccount)
        }
    }
}
