/*
 * Holds the creation time and id of a sent message, read from the JSON keys timeCreated and id.
 */
package com.galvidex.pingerrestrequest.message.model

import com.squareup.moshi.Json

data class SendMesssageResponse(@Json(name = "timeCreated") val timeCreated: String = "",
    @Json(name = "id") val id: String = "")
