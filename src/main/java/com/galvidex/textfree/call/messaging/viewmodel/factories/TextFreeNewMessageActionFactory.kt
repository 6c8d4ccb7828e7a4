package com.galvidex.textfree.call.messaging.viewmodel.factories

import com.galvidex.textfree.call.contacts.domain.ContactConverter
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import com.galvidex.textfree.call.contacts.domain.usecase.GetAddressableContacts
import com.galvidex.textfree.call.conversation.domain.converters.GroupContactInfoConverter
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessaging
import com.galvidex.textfree.call.group.domain.usecases.GetGroupFromMembers
import com.galvidex.textfree.call.group.domain.usecases.GetGroupMembers
import com.galvidex.textfree.call.messaging.viewmodel.GetValidatedSelectedDestinations
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageAction
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageIntent
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageViewModel
import com.galvidex.textfree.call.messaging.viewmodel.actions.NewMessageSearchAction
import com.galvidex.textfree.call.messaging.viewmodel.actions.RemoveSelectedContactAction
import com.galvidex.textfree.call.messaging.viewmodel.actions.SelectGroupContactAction
import com.galvidex.textfree.call.messaging.viewmodel.actions.SelectPhoneNumberAction
import com.galvidex.textfree.call.messaging.viewmodel.actions.TextFreeSelectSingleContactAction
import com.galvidex.textfree.call.messaging.viewmodel.actions.UpdateVisibleConversationAction
import messaging.NewMessageActionFactory
import javax.inject.Inject

/**
 * Builds a new action per intent, giving it the intent's payload, the view model and only the use
 * cases that action needs.
 */
internal class TextFreeNewMessageActionFactory @Inject constructor(
    private val getAddressableContacts: GetAddressableContacts,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val getValidatedSelectedDestinations: GetValidatedSelectedDestinations,
    private val isValidPhoneNumberForMessaging: IsValidPhoneNumberForMessaging,
    private val contactConverter: ContactConverter,
    private val getGroupMembers: GetGroupMembers,
    private val getGroupFromMembers: GetGroupFromMembers,
    private val groupContactInfoConverter: GroupContactInfoConverter
) : NewMessageActionFactory {
    /**
     * Intents this factory does not handle give null. UpdateSelectedContacts is also mapped to a
     * reducer by NewMessageReducerFactory, so one intent can both reduce state and run this
     * action.
     */
    override fun createAction(intent: NewMessageIntent, viewModel: NewMessageViewModel): NewMessageAction? =
        when (intent) {
            is NewMessageIntent.SearchContacts -> NewMessageSearchAction(
                args = intent.args,
                addressableContacts = getAddressableContacts,
                viewModel = viewModel
            )

            is NewMessageIntent.SelectPhoneNumber -> SelectPhoneNumberAction(
                phoneNumber = intent.phoneNumber,
                viewModel = viewModel,
                contactForMessaging = getValidatedContactForMessaging,
                validatedSelectedDestinations = getValidatedSelectedDestinations
            )

            is NewMessageIntent.RemoveSelectedContact -> RemoveSelectedContactAction(
                selectedForRemoval = intent.selectedForRemoval,
                viewModel = viewModel
            )

            is NewMessageIntent.UpdateSelectedContacts -> UpdateVisibleConversationAction(
                selectedContacts = intent.selectedContacts,
                viewModel = viewModel,
                groupFromMembers = getGroupFromMembers,
                groupContactInfoConverter = groupContactInfoConverter
            )

            is NewMessageIntent.SelectContact -> createContactRowAction(
                contactRowItem = intent.contactRowItem,
                viewModel = viewModel
            )

            else -> null
        }

    /**
     * The action depends only on the row's addressType. A value of 0 takes the single-contact
     * path, and any other value takes the group path.
     */
    fun createContactRowAction(contactRowItem: ContactRowItem, viewModel: NewMessageViewModel): NewMessageAction =
        if (contactRowItem.addressType == 0) {
            // The row is converted here, before the action exists, so if the conversion throws, it
            // throws from this factory.
            TextFreeSelectSingleContactAction(
                selectedContact = contactConverter.convertRowItem(input = contactRowItem),
                viewModel = viewModel,
                validatedDestinations = getValidatedSelectedDestinations,
                phoneNumberValidator = isValidPhoneNumberForMessaging
            )
        } else {
            // Unlike the single-contact path, the row is passed on unconverted, together with the
            // converter and the group-members lookup.
            SelectGroupContactAction(
                selectedContact = contactRowItem,
                viewModel = viewModel,
                groupMembers = getGroupMembers,
                contactConverter = contactConverter,
                validatedDestinations = getValidatedSelectedDestinations
            )
        }
}
