/*
 * Holds one recipient list as decoded from JSON. id and the three string lists are required, and
 * name is the only field that may be null or left out.
 */
package com.galvidex.pingerrestrequest.broadcast.list.model

import com.squareup.moshi.Json
import se.ansman.kotshi.JsonSerializable

@JsonSerializable
data class RecipientListObject (

    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String? = null,
    @Json(name = "phoneNumbers") val phoneNumbers: List<String>,
    @Json(name = "contactIds") val contactIds: List<String>,
    @Json(name = "tagIds") val tagIds: List<String>
)
