/*
 * Handles each confirmation intent in two steps. First, the action factory may build a task bound
 * to this view model and run it. Then the reducer factory may build a reducer that maps the
 * current state to a new one. Either factory can return null, and that step is then skipped.
 */
package com.galvidex.common.closeaccount.confirmation.viewmodel

import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.common.closeaccount.confirmation.viewmodel.factories.CloseAccountConfirmationActionFactory
import com.galvidex.common.closeaccount.confirmation.viewmodel.factories.CloseAccountConfirmationReducerFactory
import javax.inject.Inject

class CloseAccountConfirmationViewModel @Inject constructor(
    private val actionFactory: CloseAccountConfirmationActionFactory,
    private val reducerFactory: CloseAccountConfirmationReducerFactory
) : MVIViewModel<CloseAccountConfirmationViewState, CloseAccountConfirmationEvent, CloseAccountConfirmationIntent>() {
    override fun createInitialState() = CloseAccountConfirmationViewState()

    override suspend fun handleIntent(intent: CloseAccountConfirmationIntent) {
        actionFactory.createAction(
            intent = intent,
            viewModel = this
        )?.execute()

        val reducer = reducerFactory.createReducer(intent)
        reducer?.reduce(currentState())?.let(::setState)
    }
}
