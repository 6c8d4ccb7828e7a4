package com.galvidex.common.closeaccount.confirmation.viewmodel.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationIntent
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationViewState

import app.closeaccount2.ReplaceStateReducer

import javax.inject.Inject

/**
 * The factory used for create reducers for different intents.
 */
class CloseAccountConfirmationReducerFactory @Inject constructor() {

    /**
     * Create the Reducer.
     *
     * @param intent The intent.
     * @return The ViewStateMapper.
     */
    fun createReducer(intent: CloseAccountConfirmationIntent): ViewStateMapper<CloseAccountConfirmationViewState>? {
        // This mirrors the action factory. UpdateStateIntent gets a reducer built from the state
        // it carries. LoadViewIntent has no reducer because its effect comes from the action it
        // triggers.
        return when (intent) {
            is CloseAccountConfirmationIntent.UpdateState -> ReplaceStateReducer(intent.viewState)
            is CloseAccountConfirmationIntent.LoadViewIntent -> null
        }
    }
}
