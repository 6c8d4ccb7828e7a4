/*
 * Turns a contact-details intent into the action object that will carry it out, without running
 * it. Toothpick builds the factory with the calling and messaging validation use cases. Each
 * created action receives the view model plus the one use case it needs, so validation and any
 * view-model update happen inside the action. Calls also carry the contact name, while messages
 * carry only the number.
 */
package com.galvidex.textfree.call.contacts.viewmodel.factories

import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsIntent
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsViewModel
import com.galvidex.textfree.call.contacts.viewmodel.ContactsAction
import com.galvidex.textfree.call.contacts.viewmodel.actions.ContactDetailsCallPhoneNumberAction
import com.galvidex.textfree.call.contacts.viewmodel.actions.TextFreeContactDetailsSendMessageAction
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging

import toothpick.InjectConstructor

@InjectConstructor
class ContactDetailsActionFactory(
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging
) {
    /**
     * This `when` has no else branch and still returns a non-null ContactsAction, so it must be
     * exhaustive. A new ContactDetailsIntent subtype therefore breaks compilation here until it
     * gets its own action.
     */
    fun createAction(intent: ContactDetailsIntent, viewModel: ContactDetailsViewModel): ContactsAction = when (intent) {
        is ContactDetailsIntent.CallIntent -> ContactDetailsCallPhoneNumberAction(
            phoneNumber = intent.phoneNumber,
            contactName = intent.contactName,
            viewModel = viewModel,
            getValidatedContactForCalling = getValidatedContactForCalling
        )

        is ContactDetailsIntent.SendMessageIntent ->
            TextFreeContactDetailsSendMessageAction(intent.phoneNumber, viewModel, getValidatedContactForMessaging)
    }
}
