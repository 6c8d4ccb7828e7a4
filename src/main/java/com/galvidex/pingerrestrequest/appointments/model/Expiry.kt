/*
 * Moshi-mapped expiry pairing a date timestamp and uses count, both defaulting to -1.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

data class Expiry(

  @Json(name = "date") val dateTimestampMS: Long = -1L,
  @Json(name = "uses") val uses: Int = -1
)
