package com.galvidex.common.closeaccount.deleteaccount.viewmodel.actions

import app.accounts.action.AccountAction
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.OperationResult
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountDialog
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountIntent
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountViewModel
import com.galvidex.common.closeaccount.domain.usecase.DeactivateOrDeleteAccountUseCase

/**
 * Deletes the account: progress is shown while the request runs; a success moves on to the
 * confirmation, a failure shows the error dialog.
 */
class DeleteAccountAction(
    private val viewModel: DeleteAccountViewModel,
    private val deactivateOrDeleteAccountUseCase: DeactivateOrDeleteAccountUseCase
) : SuspendTask {

    override suspend fun execute() {
        // The dialogs are set on the state directly, so they show while the request runs rather
        // than after this action returns.
        viewModel.reduceState { it.copy(dialog = DeleteAccountDialog.LOADING_DIALOG) }
        when (deactivateOrDeleteAccountUseCase(AccountAction.DELETE_ACCOUNT)) {
            is OperationResult.Success -> {
                viewModel.reduceState { it.copy(dialog = null) }
                viewModel.sendIntent(DeleteAccountIntent.Navigate)
            }

            is OperationResult.Failure ->
                viewModel.reduceState { it.copy(dialog = DeleteAccountDialog.GENERIC_ERROR_DIALOG) }
        }
    }
}
