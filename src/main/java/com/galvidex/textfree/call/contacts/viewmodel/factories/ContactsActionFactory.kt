package com.galvidex.textfree.call.contacts.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.contacts.domain.usecase.ContactsUseCase
import com.galvidex.textfree.call.contacts.domain.usecase.GetAddressableContacts
import com.galvidex.textfree.call.contacts.domain.usecase.GetContactsAndFavorites
import com.galvidex.textfree.call.contacts.viewmodel.ContactsIntent
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModel
import com.galvidex.textfree.call.contacts.viewmodel.actions.ContactsFetchAction
import com.galvidex.textfree.call.contacts.viewmodel.actions.ContactsLoadAction
import com.galvidex.textfree.call.contacts.viewmodel.actions.ContactsSelectAction
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging

import contacts.ContactsArgs
import contacts.ContactsSourceType

import toothpick.InjectConstructor

@InjectConstructor
open class ContactsActionFactory(
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val analyticsWrapper: AnalyticsWrapper,
    private val getContactsAndFavorites: GetContactsAndFavorites,
    private val getAddressableContacts: GetAddressableContacts
) {
    /**
     * Any intent other than Fetch, Select or Load yields null, so callers must handle the null.
     * The method is open so subclasses can map more intents.
     */
    open fun createAction(intent: ContactsIntent, viewModel: ContactsViewModel): SuspendTask? {
        return when (intent) {
            is ContactsIntent.Fetch -> ContactsFetchAction(
                query = intent.query,
                page = intent.page,
                viewModel = viewModel,
                getValidatedContactForOutgoingCall = getValidatedContactForCalling,
                analyticsWrapper = analyticsWrapper
            )

            is ContactsIntent.Select -> ContactsSelectAction(
                contactId = intent.contactId,
                contactsViewModel = viewModel,
                getValidatedContactForMessaging = getValidatedContactForMessaging
            )

            is ContactsIntent.Load -> ContactsLoadAction(
                viewModel = viewModel,
                selectContactsUseCase = selectContactsUseCase(intent.args),
                args = intent.args
            )

            else -> null
        }
    }

    /**
     * The `when` has no else branch, so a new ContactsSourceType fails compilation here until it
     * gets a use case. It is protected so subclasses can reuse the mapping.
     */
    protected fun selectContactsUseCase(args: ContactsArgs): ContactsUseCase {
        return when (args.sourceType) {
            // Both branches return shared injected instances, so every Load action with the same
            // source type uses the same use case object.
            ContactsSourceType.ALL_ADDRESSABLE_GROUPS_AND_CONTACTS -> getAddressableContacts
            ContactsSourceType.ALL_CONTACTS_AND_FAVORITES -> getContactsAndFavorites
        }
    }
}
