package com.galvidex.textfree.call.messaging.viewmodel

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.util.extensions.android.partition
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import javax.inject.Inject

/**
 * Validates destinations selected for a new message.
 *
 * @param phoneNumberValidator The [PhoneNumberValidator] for checking phone number validity.
 */
class GetValidatedSelectedDestinations @Inject constructor(
    private val phoneNumberValidator: PhoneNumberValidator
) {

    /**
     * Add a new destination to the list of recipients.
     *
     * @param previouslySelectedDestinations A list of previously selected destination of type [ContactItem].
     * @param newlySelectedContact The newly selected destination of type [ContactItem].
     *
     * @return The updated list of selected destinations.
     *
     * @throws NewMessageError.LimitExceeded if the total number of selected destinations exceeds the maximum allowed.
     * @throws NewMessageError.DuplicatedContact2 if the newly selected contact is already in the list.
     * @throws NewMessageError.InvalidContacts if any contact in the list has an invalid phone number format.
     */
    @Throws(NewMessageError::class)
    fun addValidatedDestination(
        previouslySelectedDestinations: List<ContactItem>,
        newlySelectedContact: ContactItem
    ): List<ContactItem> {
        // Check if the maximum number of recipients has been reached
        if (previouslySelectedDestinations.size >= MAX_DESTINATIONS) {
            // The size is checked before adding, so with 9 already selected the tenth is rejected
            // and at most 9 are ever returned.
            throw NewMessageError.LimitExceeded(newlySelectedContact)
        }

        // Check if the newly selected contact is already in the list
        val validatedNewContactItem =
            previouslySelectedDestinations.firstOrNull { it.phoneNumberE164 == newlySelectedContact.phoneNumberE164 }
        // Duplicates are matched by E164 number only, so a different contact with the same number
        // also counts as a duplicate.
        if (validatedNewContactItem != null) {
            throw NewMessageError.DuplicatedContact(newlySelectedContact)
        }

        // Validate phone numbers of all selected contacts
        if (previouslySelectedDestinations.isNotEmpty()) {
            (previouslySelectedDestinations + newlySelectedContact).forEach {
                // This check runs only when something was already selected, so a lone first
                // contact is accepted without a US-number check.
                if (!phoneNumberValidator.isValidUsNumber(it.phoneNumberE164)) {
                    // On the first invalid number, the whole list including the new contact is
                    // split, so the error carries both groups and nothing is added.
                    val (validPairs, invalidPairs) = (previouslySelectedDestinations + newlySelectedContact)
                        .partition { contact -> phoneNumberValidator.isValidUsNumber(contact.phoneNumberE164) }
                    throw NewMessageError.InvalidContacts(
                        validContacts = validPairs,
                        invalidContacts = invalidPairs
                    )
                }
            }
        }

        return previouslySelectedDestinations + newlySelectedContact
    }

    companion object {
        /**
         * This is an upper bound on the returned list size, not on the previous list.
         */
        private const val MAX_DESTINATIONS = 9
    }
}
