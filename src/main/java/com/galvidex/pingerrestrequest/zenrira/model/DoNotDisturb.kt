/*
 * Carries a required do-not-disturb flag and an optional schedule type.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.Json

data class DoNotDisturb(
    @Json(name = "isEnabled") val isEnabled: Boolean,
    @Json(name = "scheduleType") val scheduleType: String?
)
