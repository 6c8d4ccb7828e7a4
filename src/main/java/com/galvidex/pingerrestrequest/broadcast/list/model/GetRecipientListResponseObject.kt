/*
 * Holds the decoded recipientLists array; this field is non-nullable, so the key must be present
 * when decoding.
 */
package com.galvidex.pingerrestrequest.broadcast.list.model

import com.squareup.moshi.Json
import se.ansman.kotshi.JsonSerializable

@JsonSerializable
data class GetRecipientListResponseObject (

    @Json(name = "recipientLists") val recipientLists: List<RecipientListObject>
)
