/*
 * Moshi binds a single message string, which is empty when the key is absent.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class ExportContactsResult(
    @Json(name = "message") val message: String = ""
)
