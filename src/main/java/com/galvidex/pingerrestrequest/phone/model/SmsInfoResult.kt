/*
 * Top-level JSON model that holds the required SmsInfo list.
 */
package com.galvidex.pingerrestrequest.phone.model

import com.squareup.moshi.Json

data class SmsInfoResult (
    @Json(name = "smsInfo") val smsInfo: List<SmsInfo>
)
