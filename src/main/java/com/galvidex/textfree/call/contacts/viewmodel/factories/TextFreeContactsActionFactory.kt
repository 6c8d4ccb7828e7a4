/*
 * Turns contacts-screen intents into actions for the contacts view model, wiring each action with
 * the use cases injected into the factory. handleIntent casts the view model and matches the
 * intent. For a load intent it picks the contacts source to observe through selectContactsUseCase,
 * based on the load type in the intent's arguments. Intents it does not match produce null, so the
 * caller has to handle getting no action.
 */
package com.galvidex.textfree.call.contacts.viewmodel.factories

import app.contacts.mvi.ViewModelIntentHandler
import app.contacts2.ContactLoadArgs
import app.contacts2.ContactLoadType
import com.galvidex.analytics.base.Analytics
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.contacts.domain.usecase.GetAddressableContacts
import com.galvidex.textfree.call.contacts.domain.usecase.GetContactsAndFavorites
import com.galvidex.textfree.call.contacts.domain.usecase.GetFavoriteContactsCount
import com.galvidex.textfree.call.contacts.domain.usecase.GetTotalContactsUseCase
import com.galvidex.textfree.call.contacts.domain.usecase.ObserveContactsUseCase
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsEffect
import com.galvidex.textfree.call.contacts.viewmodel.ContactsIntent
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsEvent
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModel
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModelBase
import com.galvidex.textfree.call.contacts.viewmodel.actions.LoadContactsAction
import com.galvidex.textfree.call.contacts.viewmodel.actions.LogStatisticsAnalyticsAction
import com.galvidex.textfree.call.contacts.viewmodel.actions.ValidatePhoneNumberForCallAction
import com.galvidex.textfree.call.contacts.viewmodel.actions.TextFreeValidatePhoneNumberForMessageAction
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil
import javax.inject.Inject

/**
 * Creates actions for the received contacts intents.
 */
class TextFreeContactsActionFactory @Inject constructor(
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val analyticsWrapper: AnalyticsWrapper,
    private val getContactsAndFavorites: GetContactsAndFavorites,
    private val getAddressableContacts: GetAddressableContacts,
    private val getTotalContactsUseCase: GetTotalContactsUseCase,
    private val getFavoriteContactsCount: GetFavoriteContactsCount,
    private val dataWarehouseLogUtil: DataWarehouseLogUtil,
    private val analytics: Analytics
) : ViewModelIntentHandler<ContactDetailsEffect> {

    /**
     * The view model passed in must really be a ContactsViewModel. Any other ContactsViewModelBase
     * makes the cast throw ClassCastException before the intent is inspected, even for intents
     * that would return null.
     */
    override fun handleIntent(
        intent: ContactsIntent,
        viewModel: ContactsViewModelBase<ContactDetailsEffect>
    ): ContactDetailsEvent? {
        // The view model is expected to be a ContactsViewModel
        val contactsViewModel = viewModel as ContactsViewModel
        // Call and message intents each get their own validation use case, and the call action
        // also receives the analytics wrapper. A load-contacts intent does not use the view model
        // and builds a statistics-logging action from the warehouse logger, analytics and the two
        // count use cases.
        return when (intent) {
            is ContactsIntent.LoadIntent ->
                LoadContactsAction(
                    intent.args,
                    contactsViewModel,
                    selectContactsUseCase(intent.args)
                )
            is ContactsIntent.CallContactsIntent -> ValidatePhoneNumberForCallAction(
                intent.phoneNumber,
                intent.contactName,
                contactsViewModel,
                getValidatedContactForCalling,
                analyticsWrapper
            )
            is ContactsIntent.SendMessageContactsIntent -> TextFreeValidatePhoneNumberForMessageAction(
                intent.phoneNumber,
                contactsViewModel,
                getValidatedContactForMessaging
            )
            is ContactsIntent.LoadContactsIntent -> LogStatisticsAnalyticsAction(
                dataWarehouseLogUtil,
                analytics,
                getTotalContactsUseCase,
                getFavoriteContactsCount
            )
            else -> null
        }
    }

    /**
     * The when on the load type has no else, so every ContactLoadType value must map to a use case
     * here or the code will not compile. Example: ALL_CONTACTS_AND_FAVORITES returns
     * getContactsAndFavorites.
     */
    fun selectContactsUseCase(args: ContactLoadArgs): ObserveContactsUseCase =
        when (args.contactLoadType) {
            ContactLoadType.ALL_ADDRESSABLE_GROUPS_AND_CONTACTS -> getAddressableContacts
            ContactLoadType.ALL_CONTACTS_AND_FAVORITES -> getContactsAndFavorites
        }
}
