/*
 * Inputs to the confirmation view model: one replaces the whole view state, the other asks for the
 * screen to be built for an account action.
 */
package com.galvidex.common.closeaccount.confirmation.viewmodel

import app.accounts.action.AccountAction

sealed class CloseAccountConfirmationIntent {
    data class UpdateState(
        val viewState: CloseAccountConfirmationViewState
    ) : CloseAccountConfirmationIntent()

    data class LoadViewIntent(
        val flowType: AccountAction
    ) : CloseAccountConfirmationIntent()
}
