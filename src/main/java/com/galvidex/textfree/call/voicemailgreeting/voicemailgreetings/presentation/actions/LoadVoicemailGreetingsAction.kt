/*
 * Loads the greeting list from the repository and feeds the result back into the view model as an
 * intent, with loading commands around the call. Before the load it also sends an out-of-office
 * intent built from the preferences and the view model itself. A failed load hides the loading
 * indicator and ends in a dialog whose wording depends on the error message text.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.StringMessage
import com.galvidex.common.store.preferences.VoiceMailGreetingsPreferences
import com.galvidex.textfree.call.beans.Greeting
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsAction
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsIntent
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewModel
import greetings.GreetingRepository
import app.resources.StringIds
import app.result.Result

internal class LoadVoicemailGreetingsAction(
    private val viewModel: VoicemailGreetingsViewModel,
    private val voicemailGreetingsRepository: GreetingRepository,
    private val voiceMailGreetingsPreferences: VoiceMailGreetingsPreferences
) : SuspendTask {

    /**
     * Holds the list from the last successful load; a failed load leaves the earlier value in
     * place.
     */
    private var greetings = emptyList<Greeting>()

    override suspend fun execute() {
        viewModel.sendIntent(VoicemailGreetingsIntent.OutOfOfficeClicked(voiceMailGreetingsPreferences, viewModel))
        viewModel.sendCommand(VoicemailGreetingsAction.ShowLoading(true))
        when (val result = voicemailGreetingsRepository.loadGreetings()) {
            is Result.Error -> {
                viewModel.sendCommand(VoicemailGreetingsAction.ShowLoading(false))
                showError(result.message)
            }
            is Result.Success -> {
                greetings = result.data

                // Picks the first active greeting, or null when none is active; if two entries are
                // active, only the earlier one counts.
                val activeVoiceMail = greetings.firstOrNull { it.isActive }

                viewModel.sendIntent(VoicemailGreetingsIntent.GreetingSelectionChanged(greetings, activeVoiceMail))
                // The loading indicator is hidden only after the selection intent has been sent.
                viewModel.sendCommand(VoicemailGreetingsAction.ShowLoading(false))
            }
        }
    }

    private fun showError(error: String) {
        var title = StringMessage()
        // An error message equal to "-2" gets the server-unreachable message with an empty title.
        // Any other text gets the server-unreachable title over the generic error message.
        val message = if (error == "-2") {
            StringMessage(StringIds.error_server_unreachable)
        } else {
            title = StringMessage(StringIds.title_server_unreachable)
            StringMessage(StringIds.generic_error)
        }

        viewModel.sendCommand(
            VoicemailGreetingsAction.ShowDialog(
                title = title,
                message = message,
                onPositiveButtonClick = {}
            )
        )
    }

}
