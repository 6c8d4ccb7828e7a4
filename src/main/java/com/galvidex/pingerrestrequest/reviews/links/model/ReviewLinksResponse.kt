package com.galvidex.pingerrestrequest.reviews.links.model

import app.network.error.RequestError
import com.squareup.moshi.Json

/**
 * Response of the review links request, holding the links it returned.
 */
data class ReviewLinksResponse(@Json(name = "reviewLinks") val links: List<ReviewLink>) : RequestError()
