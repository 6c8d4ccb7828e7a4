/*
 * JSON model for one phone number and its optional SMS flag.
 */
package com.galvidex.pingerrestrequest.phone.model

import com.squareup.moshi.Json

data class SmsInfo(
    @Json(name = "phoneNumber") val phone: String = "",
    @Json(name ="isSmsEnabled") val isSmsEnabled: Boolean? = false
)
