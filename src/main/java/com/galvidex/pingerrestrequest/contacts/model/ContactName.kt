/*
 * Moshi maps the JSON keys first, last, firstPhonetic and lastPhonetic onto the four name fields.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

/**
 * A key absent from the JSON leaves its field at the empty-string default.
 */
data class ContactName(
    @Json(name = "first") val firstName: String = "",
    @Json(name = "last") val lastName: String = "",
    @Json(name = "firstPhonetic") val firstNamePhonetic: String = "",
    @Json(name = "lastPhonetic") val lastNamePhonetic: String = ""
)
