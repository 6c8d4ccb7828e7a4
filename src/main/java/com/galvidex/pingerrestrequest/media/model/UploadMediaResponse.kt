/*
 * Moshi maps the url field of an upload reply; if the field is missing, the url is an empty
 * string.
 */
package com.galvidex.pingerrestrequest.media.model

import com.squareup.moshi.Json

data class UploadMediaResponse(
    @Json(name = "url") var url: String = ""
)
