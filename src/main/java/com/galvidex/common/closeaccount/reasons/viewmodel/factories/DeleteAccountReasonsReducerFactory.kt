package com.galvidex.common.closeaccount.reasons.viewmodel.factories

import app.closeaccount.ReasonUpdateReducer
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsIntent
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsViewState
import javax.inject.Inject

class DeleteAccountReasonsReducerFactory @Inject constructor() {
    /**
     * This mirrors the action factory. UpdateReasonState gets a reducer built from its reason, and
     * Submit returns null because it only runs an action.
     */
    fun createReducer(intent: DeleteAccountReasonsIntent): ViewStateMapper<DeleteAccountReasonsViewState>? = when (intent) {
        is DeleteAccountReasonsIntent.Submit -> null
        is DeleteAccountReasonsIntent.UpdateReasonState -> ReasonUpdateReducer(intent.reason)
    }
}
