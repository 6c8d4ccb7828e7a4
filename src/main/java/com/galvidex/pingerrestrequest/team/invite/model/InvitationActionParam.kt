/*
 * Pairs a shared account ID with a phone number; both are required strings.
 */
package com.galvidex.pingerrestrequest.team.invite.model

import com.squareup.moshi.Json

data class InvitationActionParam(
    @Json(name = "sharedAccountId")
    val sharedAccountId: String,
    @Json(name = "phoneNumber")
    val phoneNumber: String
)
