/*
 * Reducer step that returns a copy of DeactivateOrDeleteAccountState whose dialog is the one given
 * at construction; passing null clears the dialog, and other fields are left as copy keeps them.
 */
package app.closeaccount.mvi

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountState
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteDialogState

class DialogUpdater(private val dialog: DeactivateOrDeleteDialogState?) :
    ViewStateMapper<DeactivateOrDeleteAccountState> {
    override suspend fun reduce(viewState: DeactivateOrDeleteAccountState) =
        viewState.copy(dialog = dialog)
}
