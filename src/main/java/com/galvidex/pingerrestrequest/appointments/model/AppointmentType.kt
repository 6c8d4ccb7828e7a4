package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

/**
 * Data class representing an appointment type.
 * @param name - Name of the appointment type
 * @param duration - Duration of the appointment type
 * @param identifier - identifier of the appointment type
 * @param embedUrl - URL used to book events of this appointment type
 * @param location - location of the appointment
 */
data class AppointmentType(
    @Json(name = "name")
    val name: String,
    @Json(name = "duration")
    val duration: Int,
    @Json(name = "identifier")
    val identifier: String,
    @Json(name = "embedUrl")
    val embedUrl: String,
    @Json(name = "location")
    val location: String
)
