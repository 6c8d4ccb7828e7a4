/*
 * Moshi adapter that converts attribution kinds to and from their key strings.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class MessageAttributionTypeAdapter {
    /**
     * Unknown keys become null instead of failing.
     */
    @FromJson
    fun fromJson(name: String?) = MessageAttributionType.from(name)

    @ToJson
    fun toJson(type: MessageAttributionType?) = type?.typeKey
}
