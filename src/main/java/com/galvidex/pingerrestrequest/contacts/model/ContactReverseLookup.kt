/*
 * Moshi binds a reverse-lookup record with a required suggested flag, an optional accepted flag
 * and a phone number that defaults to empty.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class ContactReverseLookup(
    @Json(name = "suggested") val suggested: Boolean,
    @Json(name = "accepted") val accepted: Boolean? = null,
    @Json(name = "phoneNumber") val phoneNumber: String = ""
)
