/*
 * Holds the verification code, status and url strings that Moshi maps from JSON.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class InitiateImportContactsResult(
    @Json(name = "verificationCode") val verificationCode: String,
    @Json(name = "status") val status: String,
    @Json(name = "url") val url: String
)
