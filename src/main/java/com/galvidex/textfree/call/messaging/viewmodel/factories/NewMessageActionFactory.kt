/*
 * Turns each intent from the new-message screen into an action object. That object carries the
 * view model and the use cases, converters and helpers the action needs. The dependencies are
 * injected once into the factory and shared by every action it builds, while each call to
 * createAction builds a fresh action. Contact-row intents take a second step through
 * createContactRowAction, which picks between a single-contact action and a group action by the
 * row's type.
 */
package com.galvidex.textfree.call.messaging.viewmodel.factories

import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.contacts.domain.ContactConverter
import com.galvidex.textfree.call.contacts.domain.model.ContactRowContact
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
import com.galvidex.textfree.call.messaging.viewmodel.actions.CreateGroupAction
import com.galvidex.textfree.call.messaging.viewmodel.actions.GroupRowAction
import com.galvidex.textfree.call.messaging.viewmodel.actions.RemoveAction
import com.galvidex.textfree.call.messaging.viewmodel.actions.SearchAction
import com.galvidex.textfree.call.messaging.viewmodel.actions.SingleContactRowAction
import com.galvidex.textfree.call.messaging.viewmodel.actions.SubmitAction
import com.galvidex.textfree.call.user.domain.usecases.UpdateUserInfo
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import toothpick.InjectConstructor

/**
 * Factory for creating actions to be performed in the NewMessageViewModel in response to intents from the view.
 */
@InjectConstructor
class NewMessageActionFactory(
    private val getAddressableContacts: GetAddressableContacts,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val getValidatedSelectedDestinations: GetValidatedSelectedDestinations,
    private val isValidPhoneNumberForMessaging: IsValidPhoneNumberForMessaging,
    private val contactConverter: ContactConverter,
    private val getGroupMembers: GetGroupMembers,
    private val getGroupFromMembers: GetGroupFromMembers,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val flavorProfile: FlavorProfile,
    private val updateUserInfo: UpdateUserInfo,
    private val groupContactInfoConverter: GroupContactInfoConverter,
) {

    /**
     * Create an action to be performed for the given ContactRowItem.
     */
    private fun createContactRowAction(
        contactRowItem: ContactRowItem,
        viewModel: NewMessageViewModel
    ): NewMessageAction {
        // The choice rests only on the numeric type. 0 gives a single-contact action, and every
        // other value, negative ones included, gives a group action. The group action receives the
        // raw row rather than a converted contact, so a row of type 3, for example, goes to
        // GroupRowAction with the row itself.
        return when (contactRowItem.type) {
            // The first argument is true only when the row is a ContactRowContact whose numberType
            // is 2. A type-0 row of any other ContactRowItem subclass, or one with numberType 1,
            // passes false. The row is converted to a contact before the action is built.
            0 -> SingleContactRowAction(
                contactRowItem is ContactRowContact && contactRowItem.numberType == 2,
                contactConverter.convert(contactRowItem),
                viewModel,
                getValidatedSelectedDestinations,
                isValidPhoneNumberForMessaging,
                updateUserInfo
            )

            else -> GroupRowAction(
                contactRowItem,
                viewModel,
                getGroupMembers,
                contactConverter,
                getValidatedSelectedDestinations
            )
        }
    }

    /**
     * Create an action to be performed for the given intent.
     */
    fun createAction(
        intent: NewMessageIntent,
        viewModel: NewMessageViewModel
    ): NewMessageAction? {
        // Each handled intent subtype maps to one action class, which gets the intent's own data
        // and the view model. Any intent not listed falls to the else branch and yields null, so
        // callers must treat a null result as an intent with no action to run. ContactRow intents
        // are not built here but handed on to createContactRowAction.
        return when (intent) {
            is NewMessageIntent.Search -> SearchAction(
                intent.query,
                getAddressableContacts,
                viewModel
            )

            is NewMessageIntent.Submit -> SubmitAction(
                intent.text,
                viewModel,
                getValidatedContactForMessaging,
                getValidatedSelectedDestinations
            )

            is NewMessageIntent.Remove -> RemoveAction(intent.contact, viewModel)

            is NewMessageIntent.CreateGroup -> CreateGroupAction(
                intent.members,
                viewModel,
                getGroupFromMembers,
                phoneNumberHelper,
                flavorProfile,
                groupContactInfoConverter
            )

            is NewMessageIntent.ContactRow -> createContactRowAction(
                intent.contactRowItem,
                viewModel
            )

            else -> null
        }
    }
}
