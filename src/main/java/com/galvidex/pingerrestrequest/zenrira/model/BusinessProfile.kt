/*
 * Business profile payload with an optional media URL and two lists of field and value entries,
 * one suggested and one custom.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.Json

import se.ansman.kotshi.JsonSerializable

@JsonSerializable
data class BusinessProfile(
    @Json(name = "businessMediaUrl")
    val businessMediaUrl: String?,
    @Json(name = "suggestedInfo")
    val suggestedInfo: List<BusinessProfileInfoField>,
    @Json(name = "customInfo")
    val customInfo: List<BusinessProfileInfoField>
)
