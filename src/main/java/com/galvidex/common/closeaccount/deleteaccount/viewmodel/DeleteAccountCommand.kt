package com.galvidex.common.closeaccount.deleteaccount.viewmodel

/**
 * What the delete account screen asks its host to do.
 */
sealed class DeleteAccountCommand {
    object NavigateBack : DeleteAccountCommand()

    /**
     * The account is deleted; the confirmation follows.
     */
    object Confirm : DeleteAccountCommand()
}
