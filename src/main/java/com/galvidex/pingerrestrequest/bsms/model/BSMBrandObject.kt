/*
 * Describes one brand and the messages it carries, decoded by Moshi from JSON.
 */
package com.galvidex.pingerrestrequest.bsms.model

import com.squareup.moshi.Json

/**
 * messages defaults to an empty list when omitted.
 */
data class BSMBrandObject(
    @Json(name = "id") val id: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "pictureURL") val pictureURL: String = "",
    @Json(name = "messages") val messages: List<BSMMessageObject> = mutableListOf(),
    @Json(name = "time") val time: String = ""
)
