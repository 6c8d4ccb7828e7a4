/*
 * Carries one required phoneNumber string, read and written under that JSON key.
 */
package com.galvidex.pingerrestrequest.team.invite.model

import com.squareup.moshi.Json

data class RevokeInviteParam(
    @Json(name = "phoneNumber")
    val phoneNumber: String
)
