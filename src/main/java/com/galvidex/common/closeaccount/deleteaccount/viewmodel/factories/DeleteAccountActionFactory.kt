/*
 * Maps each delete-account intent to the suspendable task that carries out its side effect, or to
 * null when the intent only changes state. Every task is built on the passed view model, and
 * Delete also gets the injected use case.
 */
package com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountIntent
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountViewModel
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.actions.DeleteAccountAction
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.actions.LoadAccountRemindersAction
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.actions.NavigateAction
import com.galvidex.common.closeaccount.domain.usecase.DeactivateOrDeleteAccountUseCase

import javax.inject.Inject

open class DeleteAccountActionFactory @Inject constructor(
    private val deactivateOrDeleteUseCase: DeactivateOrDeleteAccountUseCase
) {
    /**
     * With no else branch, adding an intent subtype makes this when fail to compile until it is
     * handled. The three null cases are the ones DeleteAccountReducerFactory maps to reducers.
     */
    fun createAction(
        intent: DeleteAccountIntent,
        viewModel: DeleteAccountViewModel
    ): SuspendTask? = when (intent) {
        is DeleteAccountIntent.Delete -> DeleteAccountAction(viewModel, deactivateOrDeleteUseCase)
        is DeleteAccountIntent.Navigate -> createViewModelAction(viewModel)
        is DeleteAccountIntent.Initialize -> LoadAccountRemindersAction(viewModel)
        is DeleteAccountIntent.SetAccounts,
        is DeleteAccountIntent.ClearDialog,
        is DeleteAccountIntent.SetDialog -> null
    }

    /**
     * Open hook: overriding it changes only the task used for Navigate.
     */
    open fun createViewModelAction(viewModel: DeleteAccountViewModel): SuspendTask =
        NavigateAction(viewModel)
}
