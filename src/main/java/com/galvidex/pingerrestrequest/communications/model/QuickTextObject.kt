/*
 * Moshi model that carries only a quick text's raw type string.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.Json

data class QuickTextObject(
    @Json(name = "type")
    val type: String
)
