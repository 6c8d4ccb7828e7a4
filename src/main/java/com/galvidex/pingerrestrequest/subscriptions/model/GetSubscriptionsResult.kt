/*
 * Moshi maps the "subscriptions" array of a JSON response into this wrapper.
 */
package com.galvidex.pingerrestrequest.subscriptions.model

import com.squareup.moshi.Json

data class GetSubscriptionsResult(
    @Json(name = "subscriptions") val subscriptions: List<SubscriptionItem>
)
