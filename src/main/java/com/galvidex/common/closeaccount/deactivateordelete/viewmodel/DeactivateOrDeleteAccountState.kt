package com.galvidex.common.closeaccount.deactivateordelete.viewmodel

import app.accounts.action.AccountAction

/**
 * The option the user picked (deactivation until another is picked) and the dialog shown, if any.
 */
data class DeactivateOrDeleteAccountState(
    val selectedFlow: AccountAction = AccountAction.DEACTIVATE_ACCOUNT,
    val dialog: DeactivateOrDeleteDialogState? = null
)
