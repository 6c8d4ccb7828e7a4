/*
 * Moshi-mapped JSON pair of phoneNumber and name, both required non-null strings.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.Json

data class PostPhoneNumberNameObject(
        @Json(name = "phoneNumber")
        val phoneNumber: String,
        @Json(name = "name")
        val name: String
)
