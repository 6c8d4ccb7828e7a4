/*
 * Holds an optional completion time string that may be null.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class OptionalTimestamp(
    @Json(name = "completionTime")
    val completionTime: String?
)
