/*
 * Verification code message with an id and text, each defaulting to an empty string.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.Json

data class VerificationCodeCommunication(
    @Json(name = "id")
    val id: String = "",
    @Json(name = "text")
    val text: String = ""
)
