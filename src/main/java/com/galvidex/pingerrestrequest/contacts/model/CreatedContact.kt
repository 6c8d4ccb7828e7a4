/*
 * Moshi binds a returned id, and primarySMSNumber stays null when its key is absent.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class CreatedContact(
    @Json(name = "id") val id: String,
    @Json(name = "primarySMSNumber") val primarySMSNumber: String? = null
)
