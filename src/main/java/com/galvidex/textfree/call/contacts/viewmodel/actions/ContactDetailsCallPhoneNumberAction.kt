/*
 * Turns a tap on a contact's phone number into exactly one view-model effect. If validation
 * succeeds, the effect is a call with the E.164 number and the optional contact name. If
 * validation fails, the failure reason is mapped to an error effect.
 */
package com.galvidex.textfree.call.contacts.viewmodel.actions

import com.galvidex.textfree.call.calling.domain.usecases.ContactValidationException
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsViewModel
import com.galvidex.textfree.call.contacts.viewmodel.ContactsAction
import com.galvidex.textfree.call.contacts.viewmodel.ContactsEffect
import incoming.PhoneNumberInput

class ContactDetailsCallPhoneNumberAction(
    private val phoneNumber: String,
    private val contactName: String?,
    private val viewModel: ContactDetailsViewModel,
    private val getValidatedContactForCalling: GetValidatedContactForCalling
) : ContactsAction {
    override suspend fun execute() {
        try {
            val validatedContact = getValidatedContactForCalling.getValidatedContact(phoneNumber)
            viewModel.sendCommand(ContactsEffect.CallEffect(validatedContact.phoneNumberE164, contactName))
        } catch (exception: ContactValidationException) {
            // The when has no else branch, so any new reason subtype needs its own effect here.
            // Emergency numbers get a dedicated effect carrying the number; other reasons show
            // their message.
            viewModel.sendCommand(
                when (val reason = exception.reason) {
                    is PhoneNumberInput.EmergencyNumber -> ContactsEffect.EmergencyCallErrorEffect(reason.phoneNumber)
                    is PhoneNumberInput.RegisterOrAssignedNumber -> ContactsEffect.ErrorEffect(reason.stringMessage)
                }
            )
        }
    }
}
