/*
 * Closes the account selector by sending Outcome.Failed to the view model's observers, without
 * changing the view state itself.
 */
package com.galvidex.common.multiple.accounts.presentation.actions

import app.state.Outcome
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorViewModel

class CloseAccountSelectorAction(
    private val viewModel: AccountSelectorViewModel,
) : SuspendTask {
    override suspend fun execute() {
        viewModel.sendCommand(Outcome.Failed)
    }
}
