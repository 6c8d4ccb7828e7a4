/*
 * Replaces the accounts list of a DeleteAccountListState with the given list through copy, leaving
 * every other field of the state unchanged.
 */
package closeaccount.reducer

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.AccountActionReminder
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountListState

class SetAccountsReducer(
    private val list: List<AccountActionReminder>,
) : ViewStateMapper<DeleteAccountListState> {
    override suspend fun reduce(viewState: DeleteAccountListState): DeleteAccountListState {
        return viewState.copy(accounts = list)
    }
}
