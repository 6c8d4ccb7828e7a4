package com.galvidex.pingerrestrequest.userlinks.model

import com.squareup.moshi.Json

/**
 * Object which holds information about a payment link.
 */
data class PaymentLink(
    @Json(name = "order") val order: Int,
    @Json(name = "type") val type: String,
    @Json(name = "link") val link: String
)
