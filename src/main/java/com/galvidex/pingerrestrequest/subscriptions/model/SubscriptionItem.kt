/*
 * One subscription entry as Moshi reads it; the start and expiry dates stay unparsed strings.
 */
package com.galvidex.pingerrestrequest.subscriptions.model

import com.squareup.moshi.Json

data class SubscriptionItem(
    @Json(name = "productId") val productId: String,
    @Json(name = "startDate") val startDate: String,
    @Json(name = "expiryDate") val expiryDate: String,
    @Json(name = "freeTrial") val freeTrial: Boolean
)
