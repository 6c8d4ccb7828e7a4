/*
 * Describes a person to invite by phone number; first and last names default to empty strings.
 */
package com.galvidex.pingerrestrequest.team.invite.model

import com.squareup.moshi.Json

data class Invitation(
    @Json(name = "phoneNumber")
    val phoneNumber: String,
    @Json(name = "firstName")
    val firstName: String = "",
    @Json(name = "lastName")
    val lastName: String = ""
)
