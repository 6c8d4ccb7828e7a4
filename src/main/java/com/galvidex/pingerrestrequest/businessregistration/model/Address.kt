/*
 * Moshi model of an address; each field binds by @Json to the JSON key of the same name.
 */
package com.galvidex.pingerrestrequest.businessregistration.model

import com.squareup.moshi.Json

data class Address(
    @Json(name = "displayAddress") val displayAddress: String,
    @Json(name = "city") val city: String,
    @Json(name = "state") val state: State,
    @Json(name = "zipCode") val zipCode: Int
)
