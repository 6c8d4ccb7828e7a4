/*
 * Sets a contact's favorite state by first looking the contact up by its E.164 address, then
 * passing the found contact to the favorite-state use case.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.textfree.call.contacts.domain.usecase.GetContact
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactFavoriteStateUseCase
import toothpick.InjectConstructor

@InjectConstructor
open class ConversationFavoriteContactAction(
    private val favoriteStateUseCase: UpdateContactFavoriteStateUseCase,
    private val getContact: GetContact
) {
    open suspend fun setFavorite(
        favorite: Boolean,
        displayNameOrAddress: String,
        addressE164: String,
        proContactId: Long
    ) {
        // If no contact matches the address, nothing changes and the call returns quietly.
        val contact = getContact.findContact(addressE164) ?: return
        favoriteStateUseCase(contact, favorite)
    }
}
