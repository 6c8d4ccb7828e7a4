/*
 * Runs the screen's intent loop: each intent may start a task from the action factory and may
 * yield a new state from the reducer factory.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation

import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.factories.VoicemailGreetingsActionFactory
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.factories.VoicemailGreetingsReducerFactory
import javax.inject.Inject

class VoicemailGreetingsViewModel @Inject constructor(
	private val actionFactory: VoicemailGreetingsActionFactory,
	private val reducerFactory: VoicemailGreetingsReducerFactory,
	generalIntentTimberLogger: GeneralIntentTimberLogger<VoicemailGreetingsIntent>
) : MVIViewModel<VoicemailGreetingsViewState, VoicemailGreetingsAction, VoicemailGreetingsIntent>(generalIntentTimberLogger) {

	override fun createInitialState(): VoicemailGreetingsViewState = VoicemailGreetingsViewState()

	override suspend fun handleIntent(intent: VoicemailGreetingsIntent) {
		val action = actionFactory.createAction(intent, this@VoicemailGreetingsViewModel)
		// The action is awaited first, so the reducer below reads currentState after any setState
		// the action made.
		action?.execute()

		val reducer = reducerFactory.createReducer(intent)
		val state = reducer?.reduce(currentState)
		// A null reducer or a null result leaves the state untouched.
		if (state != null) {
			setState(state)
		}
	}
}
