package com.galvidex.pingerrestrequest.reviews.links.model

import com.squareup.moshi.Json

/**
 * Object which serves as a container for the review links.
 */
data class ReviewLinks(@Json(name = "reviewLinks") val links: List<ReviewLink>)
