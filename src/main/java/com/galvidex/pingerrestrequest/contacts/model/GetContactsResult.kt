/*
 * Holds one contacts response mapped by Moshi: the contacts list, the nextSince string and the
 * remaining count.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class GetContactsResult(
    @Json(name = "contacts") val contacts: List<Contact>,
    @Json(name = "nextSince") val nextSince: String,
    @Json(name = "remainingContacts") val remainingContacts: Int
)
