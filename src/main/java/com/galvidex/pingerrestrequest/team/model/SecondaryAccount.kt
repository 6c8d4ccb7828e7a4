/*
 * Moshi-mapped account details where only accountId is required; name and phone default to empty
 * strings, and userId may also be null.
 */
package com.galvidex.pingerrestrequest.team.model

import com.squareup.moshi.Json

data class SecondaryAccount(
    @Json(name = "accountId")
    val accountId: String,
    @Json(name = "userId")
    val userId: String? = "",
    @Json(name = "firstName")
    val firstName: String = "",
    @Json(name = "lastName")
    val lastName: String = "",
    @Json(name = "assignedPhone")
    val assignedPhone: String = ""
)
