/*
 * One day's hours: a status string and optional start and end times, which default to 0.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.Json

import se.ansman.kotshi.JsonSerializable

@JsonSerializable
data class DailyHours(
    @Json(name = "status")
    val status: String,
    @Json(name = "startTime")
    val startTime: Int? = 0,
    @Json(name = "endTime")
    val endTime: Int? = 0
)
