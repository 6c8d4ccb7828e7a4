/*
 * Business hours payload: a time zone identifier, its display label, and the weekly schedule as a
 * Week.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.Json

import se.ansman.kotshi.JsonSerializable

@JsonSerializable
data class BusinessHours(
    @Json(name = "timeZoneName")
    val timeZoneName: String,
    @Json(name = "timeZoneDisplayName")
    val timeZoneDisplayName: String,
    @Json(name = "schedule")
    val schedule: Week
)
