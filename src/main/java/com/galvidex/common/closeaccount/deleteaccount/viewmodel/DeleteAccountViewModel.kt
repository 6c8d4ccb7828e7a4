/*
 * Holds the delete account screen's state (reminders and dialog) and handles each intent with an
 * optional action from one factory and an optional state change from the other.
 */
package com.galvidex.common.closeaccount.deleteaccount.viewmodel

import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories.DeleteAccountActionFactory
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories.DeleteAccountReducerFactory
import javax.inject.Inject

class DeleteAccountViewModel @Inject constructor(
    private val actionFactory: DeleteAccountActionFactory,
    private val reducerFactory: DeleteAccountReducerFactory
) : MVIViewModel<DeleteAccountListState, DeleteAccountCommand, DeleteAccountIntent>() {

    override fun createInitialState() = DeleteAccountListState()

    /**
     * The intent's action, if any, runs first; its reducer, if any, then reads the current state.
     */
    override suspend fun handleIntent(intent: DeleteAccountIntent) {
        actionFactory.createAction(intent = intent, viewModel = this)?.execute()
        // Runs after the action, so the reducer sees any state the action changed; when the intent
        // has no reducer, the state is left alone.
        reducerFactory.createReducer(intent)?.reduce(currentState())?.let(::setState)
    }
}
