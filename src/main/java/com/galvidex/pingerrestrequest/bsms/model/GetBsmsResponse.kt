/*
 * Wraps brand objects; nextSince has no default, so decoding fails without it.
 */
package com.galvidex.pingerrestrequest.bsms.model

import com.squareup.moshi.Json

data class GetBsmsResponse(
    @Json(name = "nextSince") val nextSince: String,
    @Json(name = "messages") val messages: List<BSMBrandObject> = mutableListOf()
)
