/*
 * Holds one appointment read from capitalized JSON keys. Every property is required with no
 * default, and participant is a nested Participant object.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

data class Appointment(
    @Json(name = "Id") val id: String,
    @Json(name = "Title") val title: String,
    @Json(name = "StartTime") val startTime: Long,
    @Json(name = "EndTime") val endTime: Long,
    @Json(name = "TimeZone") val timezone: String,
    @Json(name = "Participant") val participant: Participant,
    @Json(name = "Status") val status: String,
    @Json(name = "Location") val location: String)
