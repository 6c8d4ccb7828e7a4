/*
 * Holds an offer: the SecondaryAccount it concerns, the recipient Invitation, and the dateOffered
 * string, all required.
 */
package com.galvidex.pingerrestrequest.team.model

import com.galvidex.pingerrestrequest.team.invite.model.Invitation
import com.squareup.moshi.Json

data class Offer(
    @Json(name = "secondaryAccount") val secondaryAccount: SecondaryAccount,
    @Json(name = "recipient") val recipient: Invitation,
    @Json(name = "dateOffered") val dateOffered: String,
)
