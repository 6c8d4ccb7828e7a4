/*
 * Moshi-mapped pair of a message's attribution kind and edited flag.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.Json

data class MessageAttribution(
    @Json(name = "type")
    val type: MessageAttributionType,
    @Json(name = "edited")
    val edited: Boolean
)
