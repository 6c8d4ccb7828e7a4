package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

/**
 * Data class representing availability hours.
 * @param days - days of this service
 * @param start - hour this service starts
 * @param end - hour when the service ends
 */

data class AvailabilityHours(
    @Json(name = "days")
    val days: List<String> = listOf("M","T","W","R","F"),
    @Json(name = "start")
    val start: String = "09:00",
    @Json(name = "end")
    val end: String = "17:00"
)
