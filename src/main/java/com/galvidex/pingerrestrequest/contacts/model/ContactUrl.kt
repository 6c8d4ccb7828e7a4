/*
 * Moshi binds one labelled URL, and both labels and url are required.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class ContactUrl(
    @Json(name = "labels") val labels: List<String>,
    @Json(name = "url") val url: String
)
