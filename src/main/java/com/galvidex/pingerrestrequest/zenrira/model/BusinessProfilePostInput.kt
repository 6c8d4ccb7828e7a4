/*
 * Request body that sends a business profile together with a context string.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.Json

import se.ansman.kotshi.JsonSerializable

@JsonSerializable
data class BusinessProfilePostInput(
    @Json(name = "businessProfile")
    val businessProfile: BusinessProfile,
    @Json(name = "context")
    val context: String
)
