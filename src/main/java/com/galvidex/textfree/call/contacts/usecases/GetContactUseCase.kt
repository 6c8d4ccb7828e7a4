/*
 * Looks up one contact by phone number, running the repository call on an injected dispatcher
 * rather than on the caller's own context.
 */
package com.galvidex.textfree.call.contacts.usecases

import qualifier.ConnectionQualifier as CoroutineDispatcherQualifier
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import contacts.data.ContactRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class GetContactUseCase @Inject constructor(
    @CoroutineDispatcherQualifier private val coroutineDispatcher: CoroutineDispatcher, private val contactRepository: ContactRepository
) {

    /**
     * Called like a function; the phone number string is passed through unchanged, and a null
     * result is returned as is.
     */
    suspend operator fun invoke(phoneNumber: String): NabContact? = withContext(coroutineDispatcher) {
        contactRepository.getContactByAddress(phoneNumber)
    }
}
