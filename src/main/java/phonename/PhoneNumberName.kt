package phonename

import com.galvidex.textfree.call.contacts.domain.model.ContactItem

/**
 * Saves the name the user's contacts give a phone number, so the number shows under that name.
 */
interface PhoneNumberName {
    /** Saves [contact]'s name for its phone number. */
    fun saveName(contact: ContactItem)
}
