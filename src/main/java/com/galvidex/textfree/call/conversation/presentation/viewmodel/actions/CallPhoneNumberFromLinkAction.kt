/*
 * Handles a tapped tel link in a conversation. It strips the link prefix and validates the number
 * for calling. On success it asks the view model to start the call and refresh the subtitle with
 * the spam-risk flag. A validation failure is turned into an error effect instead: emergency
 * numbers get a dedicated effect, and register or assigned numbers show their message.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.calling.domain.usecases.ContactValidationException
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import conversation.ConversationViewEvent
import incoming.PhoneNumberInput

class CallPhoneNumberFromLinkAction(
    private val lastClickedUrl: String,
    private val isSpamRisk: Boolean,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val viewModel: ConversationViewModel
) : SuspendTask {
    override suspend fun execute() {
        // If stripping yields null, orEmpty turns it into an empty string before validation.
        val cleanedPhoneNumber = phoneNumberHelper.stripTelPrefix(lastClickedUrl)
        try {
            val result = getValidatedContactForCalling.getValidatedContact(
                cleanedPhoneNumber.orEmpty()
            )
            // This runs only when validation did not throw, and the call uses the validated E.164
            // number rather than the raw link text.
            viewModel.sendCommand(
                ConversationEffect.StartCall(
                    phoneNumberToCall = result.phoneNumberE164
                )
            )

            // The subtitle update runs only after the start-call effect has been sent.
            viewModel.onIntent(
                ConversationViewEvent.UserAction.UpdateSubtitle(
                    isSpamRisk = isSpamRisk
                )
            )
        } catch (e: ContactValidationException) {
            // Only ContactValidationException is caught, so any other exception propagates out of
            // execute.
            when (val exceptionReason = e.reason) {
                is PhoneNumberInput.EmergencyNumber -> {
                    viewModel.sendCommand(
                        ConversationEffect.HandleEmergencyCallError(
                            phoneNumberE164 = exceptionReason.phoneNumber
                        )
                    )
                }

                is PhoneNumberInput.RegisterOrAssignedNumber -> {
                    viewModel.sendCommand(
                        ConversationEffect.HandleError(
                            exceptionReason.stringMessage
                        )
                    )
                }
            }

        }
    }
}
