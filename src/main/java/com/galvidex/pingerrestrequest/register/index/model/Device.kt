/*
 * Holds five required strings and an optional JSONObject of system properties that defaults to
 * null, and @Json sets each JSON key.
 */
package com.galvidex.pingerrestrequest.register.index.model

import com.squareup.moshi.Json
import org.json.JSONObject

data class Device(
    @Json(name = "model")
    val model: String,

    @Json(name = "osVersion")
    val osVersion: String,

    @Json(name = "marketingId")
    val marketingId: String,

    @Json(name = "udid")
    val udid: String,

    @Json(name = "notificationToken")
    val notificationToken: String,

    @Json(name = "systemProperties")
    val systemProperties: JSONObject? = null,
)
