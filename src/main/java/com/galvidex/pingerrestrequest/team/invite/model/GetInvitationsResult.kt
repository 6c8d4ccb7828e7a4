/*
 * Holds sent offers, received offers and the history of sent offers. Its JSON adapter requires all
 * three lists to be present and non-null.
 */
package com.galvidex.pingerrestrequest.team.invite.model

import com.galvidex.pingerrestrequest.team.model.Offer
import com.galvidex.pingerrestrequest.team.model.OfferHistory
import com.squareup.moshi.Json

data class GetInvitationsResult(
    @Json(name = "sentOffers")
    val sentOffers: List<Offer>,

    @Json(name = "receivedOffers")
    val receivedOffers: List<Offer>,

    @Json(name = "sentOfferHistory")
    val sentOfferHistory: List<OfferHistory>
)
