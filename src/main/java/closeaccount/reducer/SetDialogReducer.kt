/*
 * Sets the dialog of a DeleteAccountListState through copy and leaves the other fields unchanged;
 * passing null sets the dialog to null.
 */
package closeaccount.reducer

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountDialog
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountListState

class SetDialogReducer(
    private val dialog: DeleteAccountDialog?,
) : ViewStateMapper<DeleteAccountListState> {
    override suspend fun reduce(viewState: DeleteAccountListState): DeleteAccountListState {
        return viewState.copy(dialog = dialog)
    }
}
