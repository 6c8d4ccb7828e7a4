/*
 * Validates a number for calling. On success it logs a call analytics event and asks the
 * ContactsViewModel to place a call using the E.164 form of the number. Validation failures arrive
 * as a ContactValidationException, whose reason chooses between an emergency-number effect and a
 * generic error effect.
 */
package com.galvidex.textfree.call.contacts.viewmodel.actions

import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.calling.domain.usecases.ContactValidationException
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsEffect
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsEvent
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModel
import incoming.PhoneNumberInput

class ValidatePhoneNumberForCallAction(
    private val phoneNumber: String,
    private val contactName: String?,
    private val viewModel: ContactsViewModel,
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val analyticsWrapper: AnalyticsWrapper
) : ContactDetailsEvent {

    override suspend fun execute() {
        try {
            val validatedContact = getValidatedContactForCalling.getValidatedContact(phoneNumber)
            // The event is logged only after validation succeeds, so rejected numbers never reach
            // analytics.
            analyticsWrapper.eventBuilder("make_calls", Firebase)
                .log("From" to "contacts list")
            // The call uses the validated phoneNumberE164 rather than the raw input; contactName
            // may be null and is passed on unchanged.
            viewModel.sendCommand(ContactDetailsEffect.CallEffect(validatedContact.phoneNumberE164, contactName))
        } catch (contactValidationException: ContactValidationException) {
            // Emergency numbers get a dedicated effect that carries the number itself, while the
            // registered-or-assigned case reuses the message prepared in the reason.
            when (val reason = contactValidationException.reason) {
                is PhoneNumberInput.EmergencyNumber -> {
                    viewModel.sendCommand(
                        ContactDetailsEffect.EmergencyCallErrorEffect(
                            reason.phoneNumber
                        )
                    )
                }

                is PhoneNumberInput.RegisterOrAssignedNumber -> {
                    viewModel.sendCommand(ContactDetailsEffect.ErrorEffect(reason.stringMessage))
                }
            }
        }
    }
}
