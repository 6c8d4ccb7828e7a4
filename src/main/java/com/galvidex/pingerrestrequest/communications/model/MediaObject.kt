/*
 * Moshi-mapped media attachment in which every field is nullable and defaults to null, so any
 * subset may be present.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.Json

data class MediaObject(
        @Json(name = "image")
        val image: String? = null,
        @Json(name = "audio")
        val audio: String? = null,
        @Json(name = "pdf")
        val pdf: String? = null,
        @Json(name = "video")
        val video: VideoObject? = null
)
