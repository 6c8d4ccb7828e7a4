/*
 * Moshi-mapped JSON model carrying one required, non-null calendarLink string.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

data class ExternalCalendarPostInput(

  @Json(name = "calendarLink") val calendarLink: String
)
