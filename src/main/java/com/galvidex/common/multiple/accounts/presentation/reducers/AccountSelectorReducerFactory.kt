/*
 * Chooses a reducer for the account selector's view state from an accounts view-state intent.
 */
package com.galvidex.common.multiple.accounts.presentation.reducers

import app.accounts.presentation.AccountsViewState
import app.multiaccount.accountslist.AccountsListReducer
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorViewState
import javax.inject.Inject

class AccountSelectorReducerFactory @Inject constructor() {
    fun createReducer(intent: AccountsViewState): ViewStateMapper<AccountSelectorViewState>? {
        // Only an accounts-list update yields a reducer, built from that update's accounts. Any
        // other intent returns null, which callers must handle.
        return when (intent) {
            is AccountsViewState.AccountsUpdateState.UpdateAccountsList ->
                AccountsListReducer(intent.accounts)
            else -> null
        }
    }
}
