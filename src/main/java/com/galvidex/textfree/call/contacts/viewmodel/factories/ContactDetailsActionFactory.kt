package com.galvidex.textfree.call.contacts.viewmodel.factories

import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsAction
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsIntent
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsViewModel
import com.galvidex.textfree.call.contacts.viewmodel.actions.ContactDetailsLoadAction
import com.galvidex.textfree.call.contacts.viewmodel.actions.ContactDetailsMessageAction
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging

import toothpick.InjectConstructor

/**
 * Builds one action per intent and injects the two contact validators, so the intent classes carry
 * only the data they need.
 */
@InjectConstructor
class ContactDetailsActionFactory(
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging
) {
    /**
     * The `when` has no else branch, so adding a new ContactDetailsIntent subtype fails
     * compilation here until it is mapped.
     */
    fun createAction(intent: ContactDetailsIntent, viewModel: ContactDetailsViewModel): ContactDetailsAction = when (intent) {
        is ContactDetailsIntent.Message -> ContactDetailsMessageAction(
            phoneNumber = intent.phoneNumber,
            messageText = intent.messageText,
            viewModel = viewModel,
            getValidatedContact = getValidatedContactForCalling
        )

        is ContactDetailsIntent.Load ->
            ContactDetailsLoadAction(intent.contactId, viewModel, getValidatedContactForMessaging)
    }
}
