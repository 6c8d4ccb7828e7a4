/*
 * Sets the favorite flag of the contact found by its E.164 address, handing the change to the
 * favorite-state use case.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

import com.galvidex.textfree.call.contacts.domain.usecase.GetContact
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactFavoriteStateUseCase
import javax.inject.Inject

open class ConversationFavoriteContactUseCase @Inject constructor(
    private val favoriteStateUseCase: UpdateContactFavoriteStateUseCase,
    private val getContact: GetContact
) {

    open suspend fun setFavorite(
        favorite: Boolean,
        displayNameOrAddress: String,
        addressE164: String,
        proContactId: Long
    ) {
        var contactItem = getContact.findContact(addressE164)

        // When no contact matches the address, nothing is updated and the call returns quietly.
        contactItem?.let {
            favoriteStateUseCase(it, favorite)
        }
    }
}
