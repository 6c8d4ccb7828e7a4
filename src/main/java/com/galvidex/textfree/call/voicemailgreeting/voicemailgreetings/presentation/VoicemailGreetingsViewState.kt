/*
 * Screen state holding the greeting list and the active greeting, which start empty and null.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation

import com.galvidex.textfree.call.beans.Greeting

data class VoicemailGreetingsViewState(
	val voicemailGreetings: List<Greeting> = listOf(),
	val activeVoicemailGreeting: Greeting? = null
)
