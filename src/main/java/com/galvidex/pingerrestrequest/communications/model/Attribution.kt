package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.Json

/**
 * The registered number and name a participant's messages are attributed to.
 */
data class Attribution(
    @Json(name = "registeredTN") val registeredTN: String,
    @Json(name = "name") val name: String,
)
