/*
 * Pairs the appointment types from the JSON key "appointmentTypes" (stored as types) with a
 * business profile.
 */
package com.galvidex.pingerrestrequest.appointments.response

import com.galvidex.pingerrestrequest.appointments.model.AppointmentType
import com.galvidex.pingerrestrequest.appointments.model.BusinessProfile
import com.squareup.moshi.Json

data class GetAppointmentTypeResult(
    @Json(name = "appointmentTypes") val types: List<AppointmentType>,
    @Json(name = "businessProfile") val businessProfile: BusinessProfile,
)
