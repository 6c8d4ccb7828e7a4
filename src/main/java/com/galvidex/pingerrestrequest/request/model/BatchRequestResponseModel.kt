package com.galvidex.pingerrestrequest.request.model

import com.squareup.moshi.Json

/**
 * Result of a batch request: the answers in the order the requests were batched.
 */
data class BatchRequestResponseModel(
    @Json(name = "result") val result: List<BatchItemResponse>
)
