/*
 * Holds the deactivate-or-delete screen's state and turns each intent into work: an optional
 * side-effecting action and an optional state change, each chosen by one of the injected
 * factories.
 */
package com.galvidex.common.closeaccount.deactivateordelete.viewmodel

import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories.DeactivateOrDeleteAccountActionFactory
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories.DeactivateOrDeleteAccountReducerFactory
import javax.inject.Inject

class DeactivateOrDeleteAccountViewModel @Inject constructor(
    private val actionFactory: DeactivateOrDeleteAccountActionFactory,
    private val reducerFactory: DeactivateOrDeleteAccountReducerFactory
) : MVIViewModel<DeactivateOrDeleteAccountState, DeactivateOrDeleteCommand, DeactivateOrDeleteAccountIntent>() {

    override fun createInitialState() = DeactivateOrDeleteAccountState()

    /**
     * The intent's action, if any, runs first; its reducer, if any, then reads the current state.
     */
    override suspend fun handleIntent(intent: DeactivateOrDeleteAccountIntent) {
        actionFactory.createAction(intent = intent, viewModel = this)?.execute()
        // Because the action has already run, any state it set through reduceState is what the
        // reducer starts from; when the intent has no reducer, setState is not called and the
        // state stays as it is.
        reducerFactory.createReducer(intent)?.reduce(currentState())?.let(::setState)
    }
}
