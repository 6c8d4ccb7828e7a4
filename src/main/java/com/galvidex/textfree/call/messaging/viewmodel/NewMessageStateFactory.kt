/*
 * Turns each NewMessageEvent into a NewMessageState, doing side work on the way for some events.
 * Search input yields a result that carries the chosen use case; the use case is not run here. A
 * lookup reads the contact from the repository and converts it into an id-and-list-item pair. An
 * account update writes to the permission-state repository and returns an empty state.
 */
package com.galvidex.textfree.call.messaging.viewmodel

import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.contacts.domain.usecase.GetAddressableContacts
import com.galvidex.textfree.call.contacts.domain.usecase.GetContactsAndFavorites
import com.galvidex.textfree.call.contacts.repository.ContactsRepository
import com.galvidex.textfree.call.beans.Contact2 as Contact
import com.galvidex.textfree.call.model.ContactListItem
import com.galvidex.textfree.call.user.repository.ContactPermissionState
import toothpick.InjectConstructor

/**
 * Toothpick builds this through its annotated constructor, supplying all five dependencies.
 */
@InjectConstructor
class NewMessageStateFactory(
    private val getContactsAndFavorites: GetContactsAndFavorites,
    private val getAddressableContacts: GetAddressableContacts,
    private val contactsRepository: ContactsRepository,
    private val userInfoRepository: ContactPermissionState,
    private val permissionChecker: PermissionChecker
) {

    suspend fun fromEvent(event: NewMessageEvent): NewMessageState =
        when (event) {
            // Blank input lists contacts and favorites; any other input searches addressable contacts.
            is NewMessageEvent.AddressSelected -> NewMessageResult.ContactSearchResult(
                event.input,
                if (event.input.text.isNotBlank()) getAddressableContacts else getContactsAndFavorites
            )
            is NewMessageEvent.ContactLookup -> {
                // This is the only branch that reads the repository, and it passes true as the
                // second ContactsLoaded argument, where NumberEntered passes false.
                val contact = contactsRepository.findContact(event.address)
                NewMessageResult.ContactsLoaded(contact.toContactEntry(permissionChecker), true)
            }

            is NewMessageEvent.IdAndAddress -> NewMessageResult.ContactsLoaded(event.id to event.address)
            is NewMessageEvent.NumberEntered -> NewMessageResult.ContactsLoaded(event.contactEntry, false)

            is NewMessageEvent.AccountInfoUpdate -> {
                // First name, photo and last name are stored in that argument order; no data flows
                // back, so an EmptyState is returned.
                userInfoRepository.updateAccountInfo(event.firstName, event.photo, event.lastName)
                EmptyState()
            }
        }

    /**
     * The pair is keyed by the contact's id, and the name comes from getDisplayNameOrAddress,
     * which is given the permission checker.
     */
    private fun Contact.toContactEntry(permissionChecker: PermissionChecker): Pair<Long, ContactListItem> {
        return id to ContactListItem(
            addressE164,
            getDisplayNameOrAddress(permissionChecker),
            pictureUrl,
            addressType,
            nativeContactId
        )
    }

    /**
     * Private marker with no members, used only as the account-update result.
     */
    private class EmptyState : NewMessageState
}
