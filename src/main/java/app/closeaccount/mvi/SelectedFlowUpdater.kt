/*
 * Reducer step that returns a copy of DeactivateOrDeleteAccountState with selectedFlow set to the
 * AccountAction given at construction; other fields are left as copy keeps them.
 */
package app.closeaccount.mvi

import app.accounts.action.AccountAction
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountState

class SelectedFlowUpdater(private val selectedFlow: AccountAction) :
    ViewStateMapper<DeactivateOrDeleteAccountState> {
    override suspend fun reduce(viewState: DeactivateOrDeleteAccountState) =
        viewState.copy(selectedFlow = selectedFlow)
}
