package com.galvidex.common.closeaccount.deleteaccount.viewmodel

sealed class DeleteAccountIntent {
    /**
     * Sent by the screen as it is drawn; fills the reminders the first time.
     */
    object Initialize : DeleteAccountIntent()

    /**
     * The user confirmed the deletion.
     */
    object Delete : DeleteAccountIntent()

    /**
     * The account is deleted; moves on to the confirmation.
     */
    object Navigate : DeleteAccountIntent()

    data class SetAccounts(val accounts: List<AccountActionReminder>) : DeleteAccountIntent()

    data class SetDialog(val dialog: DeleteAccountDialog) : DeleteAccountIntent()

    object ClearDialog : DeleteAccountIntent()
}
