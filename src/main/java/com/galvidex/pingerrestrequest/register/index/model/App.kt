/*
 * Holds four required strings, and each @Json annotation sets the JSON key that field uses.
 */
package com.galvidex.pingerrestrequest.register.index.model

import com.squareup.moshi.Json

data class App(
    @Json(name = "version")
    val version: String,

    @Json(name = "clientId")
    val clientId: String,

    @Json(name = "installationId")
    val installationId: String,

    @Json(name = "packageName")
    val packageName: String
)
