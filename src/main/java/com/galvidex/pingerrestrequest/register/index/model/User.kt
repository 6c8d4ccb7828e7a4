/*
 * Holds the user details sent on registration as seven required strings, with language mapped to
 * the JSON key lang; none may be null when decoded.
 */
package com.galvidex.pingerrestrequest.register.index.model

import com.squareup.moshi.Json

data class User(
    @Json(name ="firstName") val firstName: String,
    @Json(name ="lastName") val lastName: String,
    @Json(name ="email") val email: String,
    @Json(name ="registeredPhoneNumber") val registeredPhoneNumber: String,
    @Json(name ="password") val password: String,
    @Json(name ="timeZone") val timeZone: String,
    @Json(name ="lang") val language: String
)
