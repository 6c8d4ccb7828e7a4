/*
 * Chooses the state reducer for each close-account intent. Together with the action factory, each
 * of the five intents gets exactly one handler: Error, Reason and Back get a reducer, and Submit
 * and Close get an action.
 */
package com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountIntent
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountState
import javax.inject.Inject
import app.closeaccount.mvi.DialogUpdater
import app.closeaccount.mvi.SelectedFlowUpdater

class DeactivateOrDeleteAccountReducerFactory @Inject constructor() {
    fun createReducer(intent: DeactivateOrDeleteAccountIntent): ViewStateMapper<DeactivateOrDeleteAccountState>? {
        // Back clears the dialog by passing null and Reason sets it from the intent. Error
        // replaces the selected flow and leaves the dialog as it is.
        return when (intent) {
            is DeactivateOrDeleteAccountIntent.ErrorIntent -> SelectedFlowUpdater(intent.selectedFlow)
            is DeactivateOrDeleteAccountIntent.ReasonIntent -> DialogUpdater(intent.dialog)
            is DeactivateOrDeleteAccountIntent.BackIntent -> DialogUpdater(null)
            // These intents are handled by actions and leave the state unchanged
            is DeactivateOrDeleteAccountIntent.SubmitIntent,
            is DeactivateOrDeleteAccountIntent.CloseIntent -> null
        }
    }
}
