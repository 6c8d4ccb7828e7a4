/*
 * Holds one required phoneNumber string, serialized under the JSON key phoneNumber.
 */
package com.galvidex.pingerrestrequest.team.management.model

import com.squareup.moshi.Json

data class RemoveDeclinedInviteParam(
    @Json(name = "phoneNumber")
    val phoneNumber: String
)
