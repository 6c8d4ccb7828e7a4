/*
 * Sends the name for a phone number, then asks the view model to update the conversation subtitle
 * with the spam-risk flag.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase
import conversation.ConversationViewEvent

class SpamNameSendAction(
    private val addressE164: String,
    private val isSpamRisk: Boolean,
    private val sendNameForPhoneNumberUseCase: SendNameForPhoneNumberUseCase,
    private val viewModel: ConversationViewModel
) : SuspendTask {
    override suspend fun execute() {
        sendNameForPhoneNumberUseCase.sendNameForPhoneNumber(addressE164)
        // Runs only after the suspending send returns; if that call throws, the subtitle is not
        // updated.
        viewModel.onIntent(ConversationViewEvent.UserAction.UpdateSubtitle(isSpamRisk))
    }
}
