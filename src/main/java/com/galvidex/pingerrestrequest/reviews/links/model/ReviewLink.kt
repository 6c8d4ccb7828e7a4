package com.galvidex.pingerrestrequest.reviews.links.model

import com.squareup.moshi.Json

/**
 * Object which holds information about a review link.
 */
data class ReviewLink(
    @Json(name = "order") val order: Int,
    @Json(name = "type") val type: String,
    @Json(name = "link") val link: String
)
