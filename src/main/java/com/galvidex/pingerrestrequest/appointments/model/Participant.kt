/*
 * Holds one participant's contact details, mapped from capitalized JSON keys; only email is
 * non-nullable.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

data class Participant(
    @Json(name = "Name")
    val name: String?,

    @Json(name = "Email")
    val email: String,

    @Json(name = "PhoneNumber")
    val phoneNumber: String?,
)
