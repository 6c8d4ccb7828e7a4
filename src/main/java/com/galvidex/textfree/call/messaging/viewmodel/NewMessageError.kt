/*
 * Models new-message failures as a sealed Throwable hierarchy, so they can be thrown or matched
 * exhaustively; each case carries the contacts it concerns.
 */
package com.galvidex.textfree.call.messaging.viewmodel

import com.galvidex.textfree.call.contacts.domain.model.ContactItem

sealed class NewMessageError : Throwable() {

    data class DuplicatedContact(
        val contact: ContactItem
    ) : NewMessageError()

    data class LimitExceeded(
        val contact: ContactItem
    ) : NewMessageError()

    /**
     * Keeps both partitions of the checked contacts rather than only the rejected ones.
     */
    data class InvalidContacts(
        val validContacts: List<ContactItem>,
        val invalidContacts: List<ContactItem>
    ) : NewMessageError()
}
