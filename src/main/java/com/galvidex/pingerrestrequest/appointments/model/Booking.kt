package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

/**
 * Data class representing booking details.
 * @param minBuffer - minimum buffer between bookings
 * @param availableDaysInFuture - how many days in advance the user can book
 * @param confirmationMethod - confirmation method ("automatic" by default)
 * @param additionalFields - fields for user input when booking
 */

data class Booking(
    @Json(name = "min_buffer")
    val minBuffer: Int = 30,
    @Json(name = "available_days_in_future")
    val availableDaysInFuture: Int = 28,
    @Json(name="min_booking_notice")
    val minBookingNotice: Int = 120,
    @Json(name = "min_cancellation_notice")
    val minCancellationNotice: Int = 180,
    @Json(name = "confirmation_method")
    val confirmationMethod: String = "automatic",
    @Json(name = "additional_fields")
    val additionalFields: List<AdditionalField> = emptyList(),
    @Json(name = "cancellation_policy")
    val cancellationPolicy: String? = null,
    @Json(name = "opening_hours")
    val hours: List<AvailabilityHours> = listOf(AvailabilityHours())
)
