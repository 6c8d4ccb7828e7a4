/*
 * Moshi binds one phone entry, reading the E.164 form from the dotted key e.164.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

/**
 * Only phoneNumberE164 and isSmsEnabled may be null, and isSmsEnabled defaults to null when its
 * key is absent.
 */
data class ContactPhoneNumber(
    @Json(name = "phoneNumber") val phoneNumber: String,
    @Json(name = "e.164") val phoneNumberE164: String?,
    @Json(name = "labels") val labels: List<String>,
    @Json(name = "favorites") val favorites: List<String>,
    @Json(name = "isSmsEnabled") val isSmsEnabled: Boolean? = null
)
