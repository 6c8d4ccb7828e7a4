/*
 * Wraps the list of calendars found under the JSON key "calendars".
 */
package com.galvidex.pingerrestrequest.appointments.response

import com.galvidex.pingerrestrequest.appointments.model.Calendar
import com.squareup.moshi.Json

data class GetCalendarsResult(
    @Json(name = "calendars") val calendars: List<Calendar>
)
