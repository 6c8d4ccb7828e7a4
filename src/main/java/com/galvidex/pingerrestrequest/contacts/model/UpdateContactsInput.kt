/*
 * Pairs a required contacts list with a required context string.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class UpdateContactsInput(
    @Json(name = "contacts")
    val contacts: List<Contact>,
    @Json(name = "context")
    val context: String
)
