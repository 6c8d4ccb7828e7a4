/*
 * Prepares the contact for a conversation item before the item is inserted. invoke first finds or
 * creates a contact for the item's address. It normalizes the address with the phone utility and
 * uses the phone type when the item gives no address type. For incoming items that have a
 * non-blank name and a non-phone address type, it then splits the name and stores it as the server
 * name. It reads the contact again when the repository reports that the update changed something.
 */
package com.galvidex.textfree.call.contacts.domain.usecase

import com.galvidex.textfree.call.contacts.domain.model.AddressType
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import com.galvidex.utilities.phonenumber.PhoneNumberUtils
import contacts.data.ContactRepository
import app.conversation2.ConversationItemInsertionModel
import javax.inject.Inject
import app.broadcast.MessageDirection

class UpdateContactAddressServerInfoForConversationInsertion @Inject constructor(
    private val nabContactRepository: ContactRepository,
    private val phoneNumberUtils: PhoneNumberUtils
) {
    private suspend fun findOrCreateContactAddress(
        address: String,
        contactAddressType: AddressType?
    ): NabContact {
        val normalizedPhoneNumber = phoneNumberUtils.getCachedNumber(address)
        return nabContactRepository
            .getOrInsert(normalizedPhoneNumber, contactAddressType ?: AddressType.PHONE, false)
    }

    private suspend fun updateContactAddressServerInfo(
        conversationItem: ConversationItemInsertionModel,
        contact: NabContact
    ): NabContact {
        // Everything before the last space is the first name, the last word is the last name
        val nameParts = conversationItem.name?.split(" ") ?: emptyList()
        // Example: "Mary Ann Lee" gives ("Mary Ann", "Lee"), and "Cher" gives ("Cher", "").
        val (firstName, lastName) = when {
            nameParts.size > 1 ->
                nameParts.take(nameParts.size - 1).joinToString(" ").trim() to nameParts.last().trim()
            nameParts.size == 1 -> nameParts.first().trim() to ""
            else -> "" to ""
        }
        return if (firstName.isNotEmpty() || lastName.isNotEmpty()) {
            val isUpdateRequired = nabContactRepository
                .updateServerName(contact.id, firstName, lastName)
            // If the stored name changed, the contact is read again so the caller gets the new
            // name. If that read returns null, the contact found earlier is returned.
            if (isUpdateRequired) {
                val updatedContact = nabContactRepository.getContactById(contact.id)
                updatedContact ?: contact
            } else {
                contact
            }
        } else {
            contact
        }
    }

    /**
     * Retrieves or updates the name contact's information.
     */
    suspend operator fun invoke(conversationItem: ConversationItemInsertionModel): NabContact {
        val contact = findOrCreateContactAddress(conversationItem.address, conversationItem.addressType)
        return if (conversationItem.addressType != AddressType.PHONE &&
            !conversationItem.name.isNullOrBlank() &&
            conversationItem.direction == MessageDirection.IN
        ) {
            updateContactAddressServerInfo(conversationItem, contact)
        } else {
            contact
        }
    }
}
