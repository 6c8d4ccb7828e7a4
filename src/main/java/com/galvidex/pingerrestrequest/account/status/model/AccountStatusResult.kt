package com.galvidex.pingerrestrequest.account.status.model

import com.squareup.moshi.Json

/**
 * Only blockStatus is required; expiration and link may be null.
 */
data class AccountStatusResult(
    @Json(name = "blockStatus") val blockStatus: String,
    @Json(name = "expiration") val expiration: String?,
    @Json(name = "link") val link: String?
)
