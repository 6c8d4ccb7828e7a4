/*
 * Handles a click on a phone-number link in a BSM conversation by validating the number for
 * calling. It then sends either a call command with the E.164 number or an error command. The two
 * failure reasons are emergency numbers and registered or assigned numbers, and each maps to its
 * own UI event.
 */
package com.galvidex.textfree.call.bsms.viewmodel.actions

import app.uievent.UiEvent
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.bsms.viewmodel.BSMConversationViewModel
import com.galvidex.textfree.call.calling.domain.usecases.ContactValidationException
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import incoming.PhoneNumberInput

/**
 * Action to obtain a validated [contact] for the phone number by clicking on it and starting a call.
 */
class BSMConversationCallPhoneNumberAction(
    private val lastClickedUrl: String?,
    private val viewModel: BSMConversationViewModel,
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val phoneNumberHelper: PhoneNumberHelper
) : SuspendTask {

    override suspend fun execute() {
        try {
            // A null URL, or a null result from stripping, becomes an empty string so that the use
            // case always receives a non-null number.
            val contact = getValidatedContactForCalling.getValidatedContact(
                phoneNumberHelper.stripTelPrefix(lastClickedUrl).orEmpty()
            )
            viewModel.sendCommand(UiEvent.Call(contact.phoneNumberE164))
        } catch (exception: ContactValidationException) {
            // The when covers both reason types with no else branch. Exceptions other than
            // ContactValidationException are not caught here and propagate to the caller.
            viewModel.sendCommand(
                when (val reason = exception.reason) {
                    is PhoneNumberInput.EmergencyNumber -> UiEvent.HandleEmergencyCallError(reason.phoneNumber)
                    is PhoneNumberInput.RegisterOrAssignedNumber -> UiEvent.HandleError(reason.stringMessage)
                }
            )
        }
    }
}
