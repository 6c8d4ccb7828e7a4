package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

import org.json.JSONObject

data class NylasAppointmentConfig(
    @Json(name = "appearance")
    val appearance: @JvmSuppressWildcards Appearance = Appearance(),

    @Json(name = "booking")
    val booking: @JvmSuppressWildcards Booking = Booking(),

    @Json(name = "event")
    val event: @JvmSuppressWildcards Event,

    @Json(name = "expire_after")
    val expiry: @JvmSuppressWildcards Expiry = Expiry(),

    /**
     * Setting this option to true disables email notifications.
     *
     * Defaults to false.
     */
    @Json(name = "disable_emails")
    val disableEmails: Boolean = false,

    /**
     * The language the booking page is displayed in.
     */
    @Json(name = "locale")
    val locale: String = "en",

    /**
     * The language of emails sent to guests.
     */
    @Json(name = "locale_for_guests")
    val localeForGuests: String? = null,

    @Json(name = "reminders")
    val reminders: @JvmSuppressWildcards List<Reminder>,

    @Json(name = "timezone")
    val timeZone: String,

    /** Customize which Calendars the booking page uses
     * to cover your availability and post the booked event.
     */
    @Json(name = "calendar_ids")
    val calendarIds: @JvmSuppressWildcards JSONObject? = null
)
