/*
 * Returns the repository's group count, not its contact count, each time it is called.
 */
package com.galvidex.textfree.call.contacts.domain.usecase

import contacts.data.ContactRepository
import javax.inject.Inject

open class GetTotalContactsUseCase @Inject constructor(private val contactsRepository: ContactRepository) {
    open suspend fun getTotalContacts(): Int {
        return contactsRepository.getGroupCount()
    }
}
