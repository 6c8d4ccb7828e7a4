/*
 * Inputs to VoicemailGreetingsViewModel; each one goes to both the action factory and the reducer
 * factory, which decide by subtype whether it runs a task, changes state, or both. Out-of-office
 * clicks carry their own preferences object for the resulting action.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation

import com.galvidex.common.store.preferences.VoiceMailGreetingsPreferences
import com.galvidex.textfree.call.beans.Greeting

sealed class VoicemailGreetingsIntent {

	object Initialize : VoicemailGreetingsIntent()
	class OutOfOfficeClicked(
		val voiceMailGreetingsPreferences: VoiceMailGreetingsPreferences,
		private val viewModel: VoicemailGreetingsViewModel
	) : VoicemailGreetingsIntent()

	class GreetingSelectionChanged(val voicemailGreetings: List<Greeting>, val activeVoicemailGreetingItem: Greeting?) : VoicemailGreetingsIntent()

	class GreetingsLoaded(val voicemailGreetings: List<Greeting>) : VoicemailGreetingsIntent()

	class SelectGreeting(val voicemailGreetingItem: Greeting) : VoicemailGreetingsIntent()

	class DeleteGreeting(val voicemailGreetingItem: Greeting) : VoicemailGreetingsIntent()
}
