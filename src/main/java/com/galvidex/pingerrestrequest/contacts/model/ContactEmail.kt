/*
 * Pairs one email address with its labels, for the contact's emailAddresses list.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class ContactEmail(
    @Json(name = "labels")
    val labels: List<String>,
    @Json(name = "email")
    val email: String
)
