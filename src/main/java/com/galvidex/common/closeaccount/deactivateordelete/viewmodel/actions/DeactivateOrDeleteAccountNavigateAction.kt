package com.galvidex.common.closeaccount.deactivateordelete.viewmodel.actions

import app.accounts.action.AccountAction
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.OperationResult
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountViewModel
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteCommand
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteDialogState
import com.galvidex.common.closeaccount.domain.usecase.DeactivateOrDeleteAccountUseCase

/**
 * Deactivates the account once the user confirmed it: progress is shown while the request runs;
 * a success moves on to the confirmation, a failure shows the error dialog.
 */
class DeactivateOrDeleteAccountNavigateAction(
    private val viewModel: DeactivateOrDeleteAccountViewModel,
    private val deactivateOrDeleteAccountUseCase: DeactivateOrDeleteAccountUseCase
) : SuspendTask {

    override suspend fun execute() {
        // The dialogs are set on the state directly, so they show while the request runs rather
        // than after this action returns.
        viewModel.reduceState { it.copy(dialog = DeactivateOrDeleteDialogState.Loading) }
        when (deactivateOrDeleteAccountUseCase(AccountAction.DEACTIVATE_ACCOUNT)) {
            is OperationResult.Success -> {
                viewModel.reduceState { it.copy(dialog = null) }
                viewModel.sendCommand(DeactivateOrDeleteCommand.DeactivateAccount)
            }

            is OperationResult.Failure ->
                viewModel.reduceState { it.copy(dialog = DeactivateOrDeleteDialogState.Error) }
        }
    }
}
