/*
 * Holds the acting account's id, first name and last name under JSON keys of the same names; all
 * three are required strings.
 */
package com.galvidex.pingerrestrequest.team.model

import com.squareup.moshi.Json

data class ActingAccount(
    @Json(name = "accountId") val accountId: String,
    @Json(name = "firstName") val firstName: String,
    @Json(name = "lastName") val lastName: String,
)
