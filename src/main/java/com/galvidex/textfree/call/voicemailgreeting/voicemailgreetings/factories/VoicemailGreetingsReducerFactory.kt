/*
 * Chooses the state reducer for an intent; the view model applies it after any action from the
 * action factory has run.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsIntent
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewState
import reducers.GreetingSelectionChangedReducer
import javax.inject.Inject

class VoicemailGreetingsReducerFactory @Inject constructor() {

	/**
	 * Only GreetingSelectionChanged changes state; every other intent gets null, which leaves the
	 * state as it was.
	 */
	fun createReducer(intent: VoicemailGreetingsIntent): ViewStateMapper<VoicemailGreetingsViewState>? = when (intent) {
		is VoicemailGreetingsIntent.GreetingSelectionChanged -> GreetingSelectionChangedReducer(intent.voicemailGreetings, intent.activeVoicemailGreetingItem)
		else -> null
	}

}
