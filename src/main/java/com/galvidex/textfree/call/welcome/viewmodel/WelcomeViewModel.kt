/*
 * Runs each welcome intent through an action and then a reducer, both chosen for that intent by
 * injected factories. Either factory may return null, which skips that step. The reducer runs only
 * after the action's execute returns.
 */
package com.galvidex.textfree.call.welcome.viewmodel

import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.textfree.call.welcome.viewmodel.factories.WelcomeActionFactory
import com.galvidex.textfree.call.welcome.viewmodel.factories.WelcomeReducerFactory
import javax.inject.Inject

class WelcomeViewModel @Inject constructor(
    intentTimberLogger: GeneralIntentTimberLogger<WelcomeDialogEvent>,
    private val actionFactory: WelcomeActionFactory,
    private val reducerFactory: WelcomeReducerFactory
) : MVIViewModel<WelcomeState, WelcomeEffect, WelcomeDialogEvent>(intentTimberLogger) {
    override fun createInitialState(): WelcomeState = WelcomeState()

    override suspend fun handleIntent(intent: WelcomeDialogEvent) {
        // The view model passes itself, so the action can call back into it.
        actionFactory.createAction(intent, this)?.execute()
        // The reduced state replaces the current one only when a reducer exists for this intent.
        reducerFactory.createReducer(intent)?.reduce(currentState)?.let { state -> setState(state) }
    }
}
