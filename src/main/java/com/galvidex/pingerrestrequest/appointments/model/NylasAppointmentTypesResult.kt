/*
 * Wraps the list of appointment types read from the appointmentTypes JSON key.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

data class NylasAppointmentTypesResult(
    @Json(name = "appointmentTypes")
    val appointmentTypes: List<NylasAppointmentType>
)
