/*
 * Contract for turning a phone number into a ContactItem fit for messaging, raising ContactError
 * when validation fails.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import contacts.error.ContactError

interface GetValidatedContactForMessaging {
    @Throws(ContactError::class)
    suspend fun getValidatedContact(phoneNumber: String, restoreIfDeleted: Boolean = false): ContactItem
}
