/*
 * Moshi-mapped event with a nullable location and duration defaulting to 60.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

data class Event(

  @Json(name = "location") val location: String? = null,
  @Json(name = "duration") val duration: Int = 60
)
