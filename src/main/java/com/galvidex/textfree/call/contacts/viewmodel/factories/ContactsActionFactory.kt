/*
 * Maps contacts-screen intents to SuspendTask actions for the view model to run. Call and message
 * intents become validation actions that get the phone number, the view model and the matching
 * validation use case, and calls also get the contact name and analytics. A load intent first
 * resolves its ObserveContactsUseCase through selectContactsUseCase from the args' load type. It
 * then passes that use case and the same args to LoadContactsAction.
 */
package com.galvidex.textfree.call.contacts.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.contacts.domain.usecase.ObserveContactsUseCase
import com.galvidex.textfree.call.contacts.domain.usecase.GetAddressableContacts
import com.galvidex.textfree.call.contacts.domain.usecase.GetContactsAndFavorites
import com.galvidex.textfree.call.contacts.viewmodel.ContactsIntent
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModel
import com.galvidex.textfree.call.contacts.viewmodel.actions.LoadContactsAction
import com.galvidex.textfree.call.contacts.viewmodel.actions.TextFreeValidatePhoneNumberForMessageAction
import com.galvidex.textfree.call.contacts.viewmodel.actions.ValidatePhoneNumberForCallAction
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging

import app.contacts2.ContactLoadArgs
import app.contacts2.ContactLoadType

import toothpick.InjectConstructor

/**
 * Toothpick injects all five dependencies once per factory, and the same instances are passed to
 * every action this factory creates.
 */
@InjectConstructor
open class ContactsActionFactory(
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val analyticsWrapper: AnalyticsWrapper,
    private val getContactsAndFavorites: GetContactsAndFavorites,
    private val getAddressableContacts: GetAddressableContacts
) {
    /**
     * Any intent other than Call, SendMessage or Load yields null, so callers must handle the null.
     * The method is open so subclasses can map more intents.
     */
    open fun createAction(intent: ContactsIntent, viewModel: ContactsViewModel): SuspendTask? {
        // Unlike the `when` in selectContactsUseCase, this one has an else branch. New
        // ContactsIntent subtypes therefore compile without complaint and yield null until a
        // branch or an override handles them.
        return when (intent) {
            is ContactsIntent.CallContactsIntent -> ValidatePhoneNumberForCallAction(
                phoneNumber = intent.phoneNumber,
                contactName = intent.contactName,
                viewModel = viewModel,
                getValidatedContactForCalling = getValidatedContactForCalling,
                analyticsWrapper = analyticsWrapper
            )

            is ContactsIntent.SendMessageContactsIntent -> TextFreeValidatePhoneNumberForMessageAction(
                phoneNumber = intent.phoneNumber,
                viewModel = viewModel,
                getValidatedContactForMessaging = getValidatedContactForMessaging
            )

            is ContactsIntent.LoadIntent -> LoadContactsAction(
                viewModel = viewModel,
                useCase = selectContactsUseCase(intent.args),
                args = intent.args
            )

            else -> null
        }
    }

    /**
     * The `when` has no else branch, so a new ContactLoadType fails compilation here until it
     * gets a use case. It is protected so subclasses can reuse the mapping.
     */
    protected fun selectContactsUseCase(args: ContactLoadArgs): ObserveContactsUseCase {
        // Only contactLoadType drives the choice, so ALL_CONTACTS_AND_FAVORITES, for example,
        // returns getContactsAndFavorites. The rest of the args reach LoadContactsAction unchanged
        // through createAction.
        return when (args.contactLoadType) {
            ContactLoadType.ALL_ADDRESSABLE_GROUPS_AND_CONTACTS -> getAddressableContacts
            ContactLoadType.ALL_CONTACTS_AND_FAVORITES -> getContactsAndFavorites
        }
    }
}
