/*
 * Resolves a phone number to a contact, creating the contact in the repository if it has none.
 * Both entry points normalize the number with the phone utility and run the repository lookup on
 * the injected dispatcher. When the stored contact has no name, they put a caller-supplied name in
 * its place. The invoke operator never asks the repository to restore a deleted contact, while
 * getOrInsert lets callers ask for that.
 */
package com.galvidex.textfree.call.contacts.domain.usecase

import com.galvidex.textfree.call.contacts.domain.model.ContactItem as Contact
import com.galvidex.utilities.phonenumber.PhoneNumberUtils
import contacts.data.ContactRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

open class GetOrInsertContact @Inject constructor(
    @ConnectionQualifier
    private val ioDispatcher: CoroutineDispatcher,
    private val nabContactRepository: ContactRepository,
    private val phoneNumberUtils: PhoneNumberUtils
) {
    suspend operator fun invoke(phoneNumber: String, contactName: String? = null): Contact =
        getOrInsert(phoneNumber, contactName)

    open suspend fun getOrInsert(
        phoneNumber: String,
        contactName: String? = null,
        restoreIfDeleted: Boolean = false
    ): Contact {
        return withContext(ioDispatcher) {
            val normalizedPhoneNumber = phoneNumberUtils.getCachedNumber(phoneNumber)
            val nabContact = nabContactRepository
                .getOrInsert(
                    normalizedPhoneNumber,
                    restoreIfDeleted = restoreIfDeleted
                )

            // Example: a stored name of "" and a contactName of "Ana" return a copy named "Ana".
            // This copy is only returned and is not written back here.
            if (nabContact.name.isNullOrEmpty() && !contactName.isNullOrEmpty()) {
                nabContact.copy(
                    name = contactName,
                    displayName = contactName
                )
            } else {
                nabContact
            }
        }
    }
}
