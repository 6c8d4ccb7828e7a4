package com.galvidex.pingerrestrequest.request.model

import com.squareup.moshi.Json

/**
 * One answer inside a batch response: the status, content type and body of one batched request.
 */
data class BatchItemResponse(
    @Json(name = "httpResponseCode") val httpResponseCode: Int = 0,
    @Json(name = "contentType") val contentType: String = "",
    @Json(name = "body") val body: String = ""
)
