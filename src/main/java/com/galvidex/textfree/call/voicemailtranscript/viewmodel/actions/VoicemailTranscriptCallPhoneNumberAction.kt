/*
 * Turns a tapped link in a voicemail transcript into an outgoing call. execute strips the link,
 * validates it with GetValidatedContactForCalling, and sends StartCall with the contact's E.164
 * number. If a ContactValidationException is thrown instead, exactly one error command is sent,
 * chosen by the exception's reason.
 */
package com.galvidex.textfree.call.voicemailtranscript.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.calling.domain.usecases.ContactValidationException
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptAction
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptViewModel
import incoming.PhoneNumberInput

class VoicemailTranscriptCallPhoneNumberAction(
    private val lastClickedUrl: String?,
    private val viewModel: VoicemailTranscriptViewModel,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val getValidatedContactForCalling: GetValidatedContactForCalling
) : SuspendTask {
    override suspend fun execute() {
        val strippedPhoneNumber = phoneNumberHelper.stripTelPrefix(lastClickedUrl)

        try {
            // A null stripped number becomes an empty string, so the validator always receives a
            // non-null value.
            val contact = getValidatedContactForCalling.getValidatedContact(strippedPhoneNumber.orEmpty())
            viewModel.sendCommand(
                VoicemailTranscriptAction.StartCall(
                    contact.phoneNumberE164
                )
            )
        } catch (exception: ContactValidationException) {
            // The when is an expression passed to sendCommand, so it must cover every reason type.
            // Emergency numbers go to their own handler along with the number, while registered or
            // assigned numbers show the reason's message.
            viewModel.sendCommand(
                when (val reason = exception.reason) {
                    is PhoneNumberInput.EmergencyNumber -> {
                        VoicemailTranscriptAction.HandleEmergencyCallError(reason.phoneNumber)
                    }
                    is PhoneNumberInput.RegisterOrAssignedNumber -> {
                        VoicemailTranscriptAction.HandleError(reason.stringMessage)
                    }
                }
            )
        }
    }
}
