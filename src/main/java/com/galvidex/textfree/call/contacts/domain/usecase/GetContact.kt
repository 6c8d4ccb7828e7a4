/*
 * Looks up one contact by phone number: the number is first passed through
 * PhoneNumberUtils.getCachedNumber, then queried by address in the repository on the injected
 * dispatcher.
 */
package com.galvidex.textfree.call.contacts.domain.usecase

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.utilities.phonenumber.PhoneNumberUtils
import contacts.data.ContactRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

/**
 * Use case for looking up a single contact by phone number.
 */
open class GetContact @Inject constructor(
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    private val nabContactRepository: ContactRepository,
    private val phoneNumberUtils: PhoneNumberUtils,
) {

    /**
     * withContext moves the lookup onto ioDispatcher, so callers may suspend here from any
     * dispatcher; the result, possibly null, is whatever the repository returns.
     */
    open suspend fun findContact(phoneNumber: String): ContactItem? = withContext(ioDispatcher) {
        // The repository receives getCachedNumber's output, not the raw input string.
        nabContactRepository.getContactByAddress(phoneNumberUtils.getCachedNumber(phoneNumber))
    }
}
