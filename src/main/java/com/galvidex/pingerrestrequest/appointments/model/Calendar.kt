package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

/**
 * Data class representing calendar.
 * @param provider - Calendar provider
 * @param calendarLink - link to the calendar
 */
data class Calendar(
    @Json(name = "provider")
    val provider: String = "",
    @Json(name = "calendarLink")
    val calendarLink: String = ""
)
