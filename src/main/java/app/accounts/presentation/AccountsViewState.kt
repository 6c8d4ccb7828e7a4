/*
 * Sealed hierarchy of account-selector view states in two branches: a list refresh that carries
 * the items to show, and selection outcomes. A `when` over either branch can therefore be checked
 * for exhaustiveness.
 */
package app.accounts.presentation

import com.galvidex.base.mvi.ViewState
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorItem
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorViewState

sealed class AccountsViewState: ViewState<AccountSelectorViewState> {
    sealed class AccountsUpdateState : AccountsViewState() {
        data class UpdateAccountsList(val accounts: List<AccountSelectorItem>) :
            AccountsUpdateState()
    }

    sealed class SelectAccountState : AccountsViewState() {
        /**
         * The chosen account is held as a plain string. Dismiss and confirm are singletons that
         * carry no data.
         */
        data class SelectAccount(val selectedAccount: String) : SelectAccountState()
        object DismissAccountSelection : SelectAccountState()
        object ConfirmAccountSelection : SelectAccountState()
    }
}
