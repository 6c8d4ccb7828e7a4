/*
 * One recipient of a message: TN is required, and name is null unless given.
 */
package com.galvidex.pingerrestrequest.message.model

import com.squareup.moshi.Json

data class SendMessageRecipient(
    @Json(name = "TN")
    val TN: String,
    @Json(name = "name")
    val name: String? = null,
)
