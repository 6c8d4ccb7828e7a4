/*
 * Holds one message inside a brand, as decoded by Moshi.
 */
package com.galvidex.pingerrestrequest.bsms.model

import com.squareup.moshi.Json

/**
 * Optional text and media links are null when absent; displayDuration falls back to 0.
 */
data class BSMMessageObject(
    @Json(name = "id") val id: String = "",
    @Json(name = "inboxPreviewText") val inboxPreviewText: String? = null,
    @Json(name = "message") val message: String = "",
    @Json(name = "mediaURL") val mediaURL: String? = null,
    @Json(name = "mediaClickURL") val mediaClickURL: String? = null,
    @Json(name = "displayDuration") val displayDuration: Int = 0
)
