/*
 * Reaction read from JSON, whose media kind comes from the mediaKey field and may be absent.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.Json

data class ReactionInfo(
    @Json(name = "mediaKey")
    val mediaType: MediaType? = null,
    @Json(name = "type")
    val reaction: String,
    @Json(name = "parentMessageId")
    val parentMessageId: String
)
