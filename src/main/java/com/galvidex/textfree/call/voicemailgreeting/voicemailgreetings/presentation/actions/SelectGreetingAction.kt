/*
 * Makes one greeting the active voicemail greeting through the repository, or opens it for editing
 * when it is already active. The greeting object is flagged active before the save and flagged
 * back on failure, so the caller's instance matches the outcome. A successful save logs a Firebase
 * event and sends the Initialize intent. A failure shows a dialog chosen by the error text.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.actions

import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.OperationResult
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.beans.Greeting
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsAction
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsIntent
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewModel
import greetings.GreetingRepository
import app.resources.StringIds

internal class SelectGreetingAction(
    private val viewModel: VoicemailGreetingsViewModel,
    private val analytics: Analytics,
    private val currentVoicemailGreetingItem: Greeting,
    private val voicemailGreetingsRepository: GreetingRepository
) : SuspendTask {

    override suspend fun execute() {
        // Tapping the already-active greeting opens the editor only for a visible greeting; a
        // hidden active one leaves the screen unchanged.
        if (currentVoicemailGreetingItem.isActive()) {
            if (!currentVoicemailGreetingItem.isHidden()) {
                viewModel.sendCommand(VoicemailGreetingsAction.GoToEditCustomGreeting(currentVoicemailGreetingItem))
            }
            return
        }

        viewModel.sendCommand(VoicemailGreetingsAction.ShowLoading(true))

        // Set before the save call, so the object handed to saveGreeting already carries the
        // active flag.
        currentVoicemailGreetingItem.setActive(true)

        when (val result = voicemailGreetingsRepository.saveGreeting(currentVoicemailGreetingItem, currentVoicemailGreetingItem.position)) {
            is OperationResult.Success -> {
                // Hidden greetings are reported with type "Default", all others with "custom".
                analytics.event("voicemail_greetings").into(Firebase).param("type", if (currentVoicemailGreetingItem.isHidden) "Default" else "custom").log()
                viewModel.sendIntent(VoicemailGreetingsIntent.Initialize)
                viewModel.sendCommand(VoicemailGreetingsAction.ShowLoading(false))
            }
            is OperationResult.Failure -> {
                // Reverting the flag stops this shared greeting object from showing as active
                // after a save that did not go through.
                currentVoicemailGreetingItem.setActive(false)

                viewModel.sendCommand(VoicemailGreetingsAction.ShowLoading(false))

                showError(result.message)
            }
        }
    }

    private fun showError(error: String) {
        var title = StringMessage()
        // Same mapping as in the load action: "-2" yields the server-unreachable message with an
        // empty title. Anything else yields the server-unreachable title with the generic message.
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
