/*
 * Turns a contact-details intent into the action that carries it out, pairing the view model with
 * one of the two validation use cases injected once into the factory. The when has no else and
 * returns a non-null action, so it must cover every ContactDetailsIntent.
 */
package com.galvidex.textfree.call.contacts.viewmodel.factories

import app.contacts.mvi.ContactDetailsIntentHandler
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsIntent
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsViewModel
import com.galvidex.textfree.call.contacts.viewmodel.ContactsAction
import com.galvidex.textfree.call.contacts.viewmodel.actions.ContactDetailsCallPhoneNumberAction
import com.galvidex.textfree.call.contacts.viewmodel.actions.TextFreeContactDetailsSendMessageAction
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import javax.inject.Inject

class TextFreeContactDetailsActionFactory @Inject constructor(
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging
) :
    ContactDetailsIntentHandler {

    override fun handleIntent(
        intent: ContactDetailsIntent,
        viewModel: ContactDetailsViewModel
    ): ContactsAction {
        // A call intent passes the phone number and contact name with the calling validator. A
        // send-message intent passes only the phone number with the messaging validator.
        return when (intent) {
            is ContactDetailsIntent.CallIntent -> ContactDetailsCallPhoneNumberAction(
                intent.phoneNumber,
                intent.contactName,
                viewModel,
                getValidatedContactForCalling
            )
            is ContactDetailsIntent.SendMessageIntent -> TextFreeContactDetailsSendMessageAction(
                intent.phoneNumber,
                viewModel,
                getValidatedContactForMessaging
            )
        }
    }
}
