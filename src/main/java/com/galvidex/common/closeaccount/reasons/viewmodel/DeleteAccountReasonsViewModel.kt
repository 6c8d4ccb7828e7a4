/*
 * Routes each intent through two injected factories: first an action for side effects, then a
 * reducer that maps the current state to a new one.
 */
package com.galvidex.common.closeaccount.reasons.viewmodel

import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.common.closeaccount.reasons.viewmodel.factories.DeleteAccountReasonsActionFactory
import com.galvidex.common.closeaccount.reasons.viewmodel.factories.DeleteAccountReasonsReducerFactory
import javax.inject.Inject

class DeleteAccountReasonsViewModel @Inject constructor(
    private val actionFactory: DeleteAccountReasonsActionFactory,
    private val reducerFactory: DeleteAccountReasonsReducerFactory,
) : MVIViewModel<DeleteAccountReasonsViewState, DeleteAccountReasonsEffect, DeleteAccountReasonsIntent>() {

    override fun createInitialState() = DeleteAccountReasonsViewState()

    override suspend fun handleIntent(intent: DeleteAccountReasonsIntent) {
        // The action runs before the reducer, so an action reads the state as it was before this
        // intent's reduction; a null action is skipped.
        actionFactory.createAction(intent, this)?.execute()
        // A null reducer or a null reduced state leaves the state unchanged.
        reducerFactory.createReducer(intent)?.reduce(currentState())?.let { state ->
            setState(state)
        }
    }
}
