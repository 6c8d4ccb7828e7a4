/*
 * Reducer that swaps only the accounts list in the account selector view state and keeps every
 * other field as it was.
 */
package app.multiaccount.accountslist

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorItem
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorViewState

/**
 * Reducer that amends the current state (list of accounts only).
 */
class AccountsListReducer(
    private val accountsList: List<AccountSelectorItem>,
) : ViewStateMapper<AccountSelectorViewState> {
    /**
     * The data class copy is shallow, so the given list itself becomes items. An empty list leaves
     * the selector with no entries.
     */
    override suspend fun reduce(viewState: AccountSelectorViewState): AccountSelectorViewState {
        return viewState.copy(items = accountsList)
    }
}
