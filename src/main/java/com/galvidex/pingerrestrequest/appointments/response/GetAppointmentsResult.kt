/*
 * Wraps the list of appointments found under the JSON key "appointments".
 */
package com.galvidex.pingerrestrequest.appointments.response

import com.galvidex.pingerrestrequest.appointments.model.Appointment
import com.squareup.moshi.Json

data class GetAppointmentsResult(
    @Json(name = "appointments") val appointments: List<Appointment>
)
