/*
 * Turns each new-message intent into the action that carries it out, handing that action the
 * viewModel plus only the use cases and converters it needs from the injected set. Search,
 * phone-number selection, removal and selected-contact updates map straight to one action each,
 * while contact selection branches through createContactRowAction into a single-contact or a group
 * action. Intents with no mapping return null, so they produce no action here. The injected
 * instances are held by the factory and shared by every action it builds.
 */
package com.galvidex.textfree.call.messaging.viewmodel.factories

import com.galvidex.textfree.call.contacts.domain.ContactConverter
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import com.galvidex.textfree.call.contacts.domain.model.NabContactRowItem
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
 * Every dependency is passed into at least one action below; contactConverter is the only one the
 * factory also calls itself, in createContactRowAction.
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
     * Each call builds a new action object, so nothing held by an action carries over from one
     * intent to the next.
     */
    override fun createAction(intent: NewMessageIntent, viewModel: NewMessageViewModel): NewMessageAction? =
        when (intent) {
            is NewMessageIntent.SearchContacts -> NewMessageSearchAction(
                args = intent.args,
                useCase = getAddressableContacts,
                viewModel = viewModel
            )

            is NewMessageIntent.SelectPhoneNumber -> SelectPhoneNumberAction(
                selectedPhoneNumber = intent.phoneNumber,
                viewModel = viewModel,
                getValidatedContactForMessaging = getValidatedContactForMessaging,
                getValidatedSelectedDestinations = getValidatedSelectedDestinations
            )

            is NewMessageIntent.RemoveSelectedContact -> RemoveSelectedContactAction(
                selectedForRemoval = intent.selectedForRemoval,
                viewModel = viewModel
            )

            is NewMessageIntent.UpdateSelectedContacts -> UpdateVisibleConversationAction(
                selectedContacts = intent.selectedContacts,
                viewModel = viewModel,
                getGroupFromMembers = getGroupFromMembers,
                groupContactInfoConverter = groupContactInfoConverter
            )

            is NewMessageIntent.SelectContact -> createContactRowAction(
                contactRowItem = intent.contactRowItem,
                viewModel = viewModel
            )

            else -> null
        }

    /**
     * The action depends only on whether the row is a group: a contact row takes the
     * single-contact path, and a group row takes the group path.
     */
    fun createContactRowAction(contactRowItem: ContactRowItem, viewModel: NewMessageViewModel): NewMessageAction =
        if ((contactRowItem as? NabContactRowItem)?.isGroup != true) {
            // Reached for any row that is not a NabContactRowItem (the as? cast gives null, and
            // null != true) or whose isGroup is false; the row is converted here, when the action
            // is built, not when it runs.
            TextFreeSelectSingleContactAction(
                selectedContact = contactConverter.convertRowItem(contactRowItem = contactRowItem),
                viewModel = viewModel,
                getValidatedSelectedDestinations = getValidatedSelectedDestinations,
                isValidPhoneNumberForMessaging = isValidPhoneNumberForMessaging
            )
        } else {
            // Only a NabContactRowItem with isGroup == true lands here; unlike the single path,
            // the unconverted row is passed along with contactConverter and getGroupMembers.
            SelectGroupContactAction(
                contactRowItem = contactRowItem,
                viewModel = viewModel,
                getGroupMembers = getGroupMembers,
                contactConverter = contactConverter,
                getValidatedSelectedDestinations = getValidatedSelectedDestinations
            )
        }
}
