package com.galvidex.common.closeaccount.deleteaccount.viewmodel

/**
 * The reminders listed under the explanation and the dialog shown, if any.
 */
data class DeleteAccountListState(
    val accounts: List<AccountActionReminder> = emptyList(),
    val dialog: DeleteAccountDialog? = null
)
