/*
 * Turns password intents into view state: an action built for the intent runs first, then a
 * reducer computes the next state from the current one.
 */
package com.galvidex.common.password.presentation

import app.password.PasswordIntent
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.common.password.presentation.actions.ActionFactory
import com.galvidex.common.password.presentation.reducers.ReducerFactory
import javax.inject.Inject

class PasswordRulesViewModel @Inject constructor(
    private val reducerFactory: ReducerFactory,
    private val actionFactory: ActionFactory,
    intentLogger: GeneralIntentTimberLogger<PasswordIntent>
) : MVIViewModel<PasswordRulesViewState, Any, PasswordIntent>(intentLogger) {

    override fun createInitialState(): PasswordRulesViewState =
        PasswordRulesViewState()

    override suspend fun handleIntent(intent: PasswordIntent) {
        // The action executes before the reducer reads currentState(), so the reducer sees any
        // state the action changed. A null from either factory skips that step.
        actionFactory.createAction(intent, this)?.run {
            execute()
        }

        reducerFactory.createReducer(intent)?.run {
            val state: PasswordRulesViewState? = reduce(currentState())
            // A reducer returning null leaves the state unchanged.
            state?.run {
                setState(this)
            }
        }
    }
}
