/*
 * Moshi-mapped video entry: the low value is required, while high may be null.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.Json

data class VideoObject(
        @Json(name = "low")
        val low: String,
        @Json(name = "high")
        val high: String?
)
