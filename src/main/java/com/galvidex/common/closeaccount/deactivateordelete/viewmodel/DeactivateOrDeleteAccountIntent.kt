package com.galvidex.common.closeaccount.deactivateordelete.viewmodel

import app.accounts.action.AccountAction

sealed class DeactivateOrDeleteAccountIntent {
    /**
     * Continue with the picked option.
     */
    data class SubmitIntent(val selectedOption: AccountAction) : DeactivateOrDeleteAccountIntent()

    /**
     * The user confirmed the deactivation in its dialog.
     */
    object CloseIntent : DeactivateOrDeleteAccountIntent()

    /**
     * Shows the given dialog; null shows none.
     */
    data class ReasonIntent(val dialog: DeactivateOrDeleteDialogState?) : DeactivateOrDeleteAccountIntent()

    /**
     * Picks an option.
     */
    data class ErrorIntent(val selectedFlow: AccountAction) : DeactivateOrDeleteAccountIntent()

    /**
     * Leaves the dialog shown.
     */
    object BackIntent : DeactivateOrDeleteAccountIntent()
}
