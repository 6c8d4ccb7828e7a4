/*
 * Moshi adapter that writes a MediaType as its typeKey string and reads it back through
 * MediaType.from.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ReactionMediaTypeAdapter {
    @FromJson
    fun fromJson(name: String?) = MediaType.from(name)

    @ToJson
    fun toJson(type: MediaType?) = type?.typeKey
}
