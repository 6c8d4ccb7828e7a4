/*
 * Moshi-mapped record of one offer made for a secondary account: who received it, when it was
 * offered and resolved, and how it ended. Of its fields, only actingAccount is nullable,
 * defaulting to null.
 */
package com.galvidex.pingerrestrequest.team.model

import com.galvidex.pingerrestrequest.team.invite.model.Invitation
import com.squareup.moshi.Json

data class OfferHistory(
    @Json(name = "secondaryAccount")
    val secondaryAccount: SecondaryAccount,
    @Json(name = "recipient")
    val recipient: Invitation,
    @Json(name = "dateOffered")
    val dateOffered: String,
    @Json(name = "resolution")
    val resolution: OfferResolution,
    @Json(name = "actingAccount")
    val actingAccount: ActingAccount? = null,
    @Json(name = "dateResolved")
    val dateResolved: String
)
