/*
 * Moshi-mapped item where id, order and version are required and text, title and media may be
 * null.
 */
package com.galvidex.pingerrestrequest.dortalia.model

import com.squareup.moshi.Json

data class QuickText(
    @Json(name = "id") val id: String,
    @Json(name = "text") val text: String?,
    @Json(name = "order") val order: Int,
    @Json(name = "title") val title: String?,
    @Json(name = "version") val version: Int,
    @Json(name = "media") val media: String?
)
