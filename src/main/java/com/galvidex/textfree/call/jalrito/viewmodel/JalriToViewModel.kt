/*
 * Handles each intent in two steps: a handler built for it runs first, then a reducer selected for
 * it may replace the current state.
 */
package com.galvidex.textfree.call.jalrito.viewmodel

import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.MVIViewModel
import javax.inject.Inject
import app.jalrito.JalriToHandlerFactory
import app.jalrito.JalriToReducerSelector

class JalriToViewModel @Inject constructor(
    private val actionFactory: JalriToHandlerFactory,
    private val reducerFactory: JalriToReducerSelector,
    intentTimberLogger: GeneralIntentTimberLogger<JalriToIntent>,
) : MVIViewModel<JalriToViewState, JalriToAction, JalriToIntent>(intentTimberLogger) {

    override fun createInitialState(): JalriToViewState = JalriToViewState()

    /**
     * The handler receives this view model and runs before the reducer, so any state it sets is
     * what the reducer reads; a null handler or reducer skips that step.
     */
    override suspend fun handleIntent(intent: JalriToIntent) {
        // A side effect might be triggered.
        actionFactory.createHandler(intent, this)?.execute()

        // A state change might be triggered.
        reducerFactory.selectReducer(intent)?.let {
            // A null result from reduce keeps the current state as it is.
            it.reduce(currentState)?.let(::setState)
        }
    }
}
