/*
 * Turns a request to edit a greeting into a single navigation command that carries that greeting,
 * sent through the view model when the task runs.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.beans.Greeting
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsAction
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewModel

internal class EditGreetingAction(
    private val viewModel: VoicemailGreetingsViewModel,
    private val currentGreetingToEdit: Greeting
) : SuspendTask {

    override suspend fun execute() {
        // The greeting is passed on as given, with no check here on whether it is active or
        // hidden.
        viewModel.sendCommand(VoicemailGreetingsAction.GoToEditCustomGreeting(currentGreetingToEdit))
    }

}
