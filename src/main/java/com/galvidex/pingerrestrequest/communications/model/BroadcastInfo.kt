/*
 * Models broadcast information that carries a single type string from JSON.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.Json

data class BroadcastInfo(
    @Json(name = "type") val type: String,
)
