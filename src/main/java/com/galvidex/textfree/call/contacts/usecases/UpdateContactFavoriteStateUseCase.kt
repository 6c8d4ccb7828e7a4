/*
 * Sets a contact's favorite flag through the repository, running the call on an injected
 * dispatcher rather than on the caller's own context.
 */
package com.galvidex.textfree.call.contacts.usecases

import qualifier.ConnectionQualifier as CoroutineDispatcherQualifier
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import contacts.data.ContactRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class UpdateContactFavoriteStateUseCase @Inject constructor(
    @CoroutineDispatcherQualifier private val coroutineDispatcher: CoroutineDispatcher, private val contactRepository: ContactRepository
) {

    /**
     * updatedValue is written as given rather than toggled from the contact's current state.
     */
    suspend operator fun invoke(contact: NabContact, updatedValue: Boolean): Boolean = withContext(coroutineDispatcher) {
        // Both phoneNumberE164 and id go to the repository, and its Boolean result is returned
        // unchanged.
        contactRepository.setFavorite(contact.phoneNumberE164, contact.id, updatedValue)
    }
}
