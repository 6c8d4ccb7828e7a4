/*
 * One entry of a business profile, pairing a field name with its value.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.Json

import se.ansman.kotshi.JsonSerializable

@JsonSerializable
data class BusinessProfileInfoField(
    @Json(name = "field")
    val field: String,
    @Json(name = "value")
    val value: String
)
