/*
 * Sends a contact's E.164 phone number and name to the server as a "post_phoneNumberName" request
 * through the injected request provider, acting as the PhoneNumberName implementation.
 */
package com.galvidex.textfree.call.spam.dal

import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.contacts.model.PostPhoneNumberNameObject
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import javax.inject.Inject
import phonename.PhoneNumberName

class PhoneNumberNameComponent @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider
) : PhoneNumberName {
    override fun saveName(contact: ContactItem) {
        prrRequestProvider.sendRequest(
            "post_phoneNumberName",
            PostPhoneNumberNameObject(
                contact.phoneNumberE164,
                contact.name ?: ""
            )
        )
    }
}
