/*
 * Moshi maps a batch of Contact values together with a context string and a preventDuplicatePhones
 * flag.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class CreateContactsInput(
    @Json(name = "contacts") val contacts: List<Contact>,
    @Json(name = "context") val context: String,
    @Json(name = "preventDuplicatePhones") val preventDuplicatePhones: Boolean
)
