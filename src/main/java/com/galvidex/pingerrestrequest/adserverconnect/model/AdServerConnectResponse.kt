/*
 * Holds the ad server's connect reply as Moshi parses it, with each @Json name giving the JSON key
 * behind a property, for example "url" for getAdUrl and "long" for longitude. Every property is
 * nullable and defaults to null, so a key missing from the reply leaves that property null.
 */
package com.galvidex.pingerrestrequest.adserverconnect.model

import com.squareup.moshi.Json

data class AdServerConnectResponse(
    @Json(name = "url") val getAdUrl: String? = null,
    @Json(name = "geminiYahooURL") val geminiYahooUrl: String? = null,
    @Json(name = "geminiYahooURL2") val geminiYahooUrl2: String? = null,
    @Json(name = "clickLocationURL") val clickLocationUrl: String? = null,
    @Json(name = "target") val target: String? = null,
    @Json(name = "clientIP") val clientIp: String? = null,
    @Json(name = "adRefreshTime") val adRefreshTime: Int? = null,
    @Json(name = "IABCategories") val iabCategories: List<String>? = null,
    @Json(name = "hasCustomIABCategories") val hasCustomIABCategories: Boolean? = null,
    @Json(name = "useServerLoc") val useServerLocation: Int? = null,
    @Json(name = "lat") val latitude: Double? = null,
    @Json(name = "long") val longitude: Double? = null,
    @Json(name = "supportedNetworks") val supportedAdNetworks: String? = null,
    @Json(name = "limits") val impressionLimits: List<PrireTra>? = null,
    @Json(name = "limitsRequest") val requestLimits: List<PrireTra>? = null
)
