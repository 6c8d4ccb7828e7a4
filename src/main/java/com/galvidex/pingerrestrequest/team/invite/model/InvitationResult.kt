/*
 * Wraps a single success value, which JSON carries as a string.
 */
package com.galvidex.pingerrestrequest.team.invite.model

import com.squareup.moshi.Json

data class InvitationResult(
    @Json(name = "success")
    val success: String
)
