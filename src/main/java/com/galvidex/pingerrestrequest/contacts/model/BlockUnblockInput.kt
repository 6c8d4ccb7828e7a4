/*
 * Moshi model for a block or unblock request, sending the type as "addressType".
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class BlockUnblockInput(
    @Json(name = "address")
    val address: String,
    @Json(name = "addressType")
    val type: String
)
