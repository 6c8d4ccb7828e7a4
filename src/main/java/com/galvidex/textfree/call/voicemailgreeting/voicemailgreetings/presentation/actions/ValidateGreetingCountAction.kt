/*
 * Decides whether another custom greeting may be added, judging by the greeting count in the
 * current view state. Below the limit it navigates to the add screen, passing that count.
 * Otherwise it shows a too-many-greetings dialog with an empty title.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.beans.Greeting
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsAction
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewModel
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewState
import app.resources.StringIds

internal class ValidateGreetingCountAction(
    private val voicemailGreetings: List<Greeting>,
    private val viewModel: VoicemailGreetingsViewModel
) : SuspendTask {

    companion object {
        const val MAX_GREETINGS = 8
    }

    override suspend fun execute() {
        val greetingsSize = (viewModel.currentState as VoicemailGreetingsViewState).voicemailGreetings.size
        // The cutoff is MAX_GREETINGS / 2, which is 4. With 3 greetings the add screen opens with
        // 3; with 4 or more the dialog shows.
        if (greetingsSize < MAX_GREETINGS / 2) {
            viewModel.sendCommand(VoicemailGreetingsAction.GoToAddCustomGreeting(greetingsSize))
        } else {
            viewModel.sendCommand(
                VoicemailGreetingsAction.ShowDialog(
                    message = StringMessage(StringIds.too_many_greetings),
                    title = StringMessage(),
                    onPositiveButtonClick = {}
                )
            )
        }
    }

}
