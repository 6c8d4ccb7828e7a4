package com.galvidex.textfree.call.contacts.usecases

import qualifier.ConnectionQualifier as CoroutineDispatcherQualifier
import com.galvidex.textfree.call.beans.ContactAddress
import com.galvidex.textfree.call.spam.repository.ContactRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class GetContactUseCase @Inject constructor(
    @CoroutineDispatcherQualifier private val coroutineDispatcher: CoroutineDispatcher, private val contactRepository: ContactRepository
) {

    /**
     * Runs the repository lookup on the injected dispatcher, not the caller's context; a null
     * result passes through to the caller unchanged.
     */
    suspend operator fun invoke(phoneNumber: String): ContactAddress? = withContext(coroutineDispatcher) {
        contactRepository.getContactByPhoneNumber(phoneNumber)
    }
}
