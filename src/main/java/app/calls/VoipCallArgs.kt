/*
 * Call arguments; the contact and the last call id may be null.
 */
package app.calls

import com.galvidex.textfree.call.contacts.domain.model.ContactItem

data class VoipCallArgs(
    val contact: ContactItem?,
    val phoneNumber: String,
    val lastCallId: String?
)
