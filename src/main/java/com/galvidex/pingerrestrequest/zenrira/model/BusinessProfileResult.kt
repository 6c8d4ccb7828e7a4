/*
 * Result object holding a single business profile under the businessProfile key.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.Json

import se.ansman.kotshi.JsonSerializable

@JsonSerializable
data class BusinessProfileResult(
    @Json(name = "businessProfile")
    val businessProfile: BusinessProfile
)
