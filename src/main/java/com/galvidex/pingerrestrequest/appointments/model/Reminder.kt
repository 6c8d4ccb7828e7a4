package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

/**
 * Every field has a default, so Reminder() means an email_and_text reminder 30 minutes before,
 * with no subject.
 */
data class Reminder(
    /**
     * The time in minutes before the event the reminder should be delivered.
     */
    @Json(name = "time_before_event")
    val timeBeforeEvent: Int = 30,

    /**
     * The reminder type; defaults to email_and_text.
     */
    @Json(name = "type")
    val type: String = "email_and_text",

    /**
     * The subject of the reminder email.
     */
    @Json(name = "email_subject")
    val emailSubject: String? = null
)
