/*
 * Bundles contacts with a reason. preventDuplicatePhones defaults to false when omitted.
 */
package requestparams

import com.galvidex.pingerrestrequest.contacts.model.Contact

data class PostContactsParam(val contacts: List<Contact>, val postContactsReason: PostContactsReason, val preventDuplicatePhones: Boolean = false)
