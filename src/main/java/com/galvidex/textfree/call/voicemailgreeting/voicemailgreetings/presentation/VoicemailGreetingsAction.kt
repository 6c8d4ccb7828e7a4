/*
 * One-off commands the view model sends to the screen beside its state, covering dialogs with a
 * confirm callback, a cancel signal, a loading toggle and navigation to custom-greeting screens.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.beans.Greeting

sealed class VoicemailGreetingsAction {

	data class ShowDialog(val title: StringMessage?, val message: StringMessage, val onPositiveButtonClick: () -> Unit): VoicemailGreetingsAction()
	object Cancel : VoicemailGreetingsAction()
	data class ShowLoading(val show: kotlin.Boolean): VoicemailGreetingsAction()
	data class GoToAddCustomGreeting(val position: Int): VoicemailGreetingsAction()
	data class GoToEditCustomGreeting(val currentGreeting: Greeting): VoicemailGreetingsAction()

}
