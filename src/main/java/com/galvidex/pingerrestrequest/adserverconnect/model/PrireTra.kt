/*
 * Data class in which every field defaults to an empty string or zero; adNetworks and maxInterval
 * are bound to the JSON keys adn and max.
 */
package com.galvidex.pingerrestrequest.adserverconnect.model

import com.squareup.moshi.Json

data class PrireTra(@Json(name = "tier") val tier: String = "",
                   @Json(name = "screenNames") val screenNames: String = "",
                   @Json(name = "adn") val adNetworks: String = "",
                   @Json(name = "period") val period: Int = 0,
                   @Json(name = "max") val maxInterval: Int = 0)
