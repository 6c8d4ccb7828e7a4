/*
 * Moshi model for a block or unblock reply, whose success field is text, not Boolean.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class BlockUnblockResult(
    @Json(name = "success")
    val success: String
)
