/*
 * Pairs a contacts list with an UpdateContactsReason. As a data class, it compares by both values.
 */
package requestparams

import com.galvidex.pingerrestrequest.contacts.model.Contact

data class UpdateContactsParam(val contacts: List<Contact>, val updateContactsReason: UpdateContactsReason)
