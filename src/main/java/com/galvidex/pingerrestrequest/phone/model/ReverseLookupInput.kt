package com.galvidex.pingerrestrequest.phone.model

import com.squareup.moshi.Json

/**
 * Input class for reverse lookup!
 *
 * @property phoneNumbers of type [List]<[String]>!
 * @property context of type [String]!
 */
data class ReverseLookupInput(
    @Json(name = "phoneNumbers") val phoneNumbers: List<String>,
    @Json(name = "context") val context: String
)
