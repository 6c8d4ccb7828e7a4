package com.galvidex.pingerrestrequest.tags.model

import com.squareup.moshi.Json

/**
 * Pairs a non-null string id with a non-null string name.
 */
data class Tag(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
)
