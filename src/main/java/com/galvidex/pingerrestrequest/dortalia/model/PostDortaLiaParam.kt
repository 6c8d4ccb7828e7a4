/*
 * Moshi-mapped request body: a QuickText list under dortaLia plus a context string.
 */
package com.galvidex.pingerrestrequest.dortalia.model

import com.squareup.moshi.Json

data class PostDortaLiaParam(
    @Json(name = "dortaLia") val dortaLia: List<QuickText>,
    @Json(name = "context") val context: String,
)
