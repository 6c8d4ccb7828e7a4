/*
 * Moves a contact favorite change onto the injected dispatcher and hands it to the contact
 * repository.
 */
package com.galvidex.textfree.call.contacts.domain.usecase

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import contacts.data.ContactRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

open class UpdateContactFavoriteStateUseCase @Inject constructor(
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val contactRepository: ContactRepository
) {
    /**
     * Updates the favorite state of the contact.
     */
    open suspend operator fun invoke(contact: ContactItem, updatedValue: Boolean) = withContext(coroutineDispatcher) {
        // Both the E.164 number and the id are passed, and the repository call's result becomes
        // invoke's result, because withContext returns the block's last value.
        contactRepository.setFavorite(contact.phoneNumberE164, contact.id, updatedValue)
    }
}
