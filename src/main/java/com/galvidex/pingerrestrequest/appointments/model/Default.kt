package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

/**
 * Data class representing default data.
 * @param appearance - appearance data
 * @param booking - booking data
 * @param event - event data
 */

data class Default(
    @Json(name = "appearance")
    val appearance: Appearance,
    @Json(name = "booking")
    val booking: Booking,
    @Json(name = "event")
    val event: Event
)
