package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

/**
 * Data class representing editor configuration.
 * @param authorization - authorization data
 * @param style - style data
 * @param defaults - default data
 * @param reminders - reminder
 */

data class EditorConfig(
    @Json(name = "auth")
    val authorization: Authorization,
    @Json(name = "style")
    val style: Style,
    @Json(name = "defaults")
    val defaults: Default,
    @Json(name = "reminders")
    val reminders: List<Reminder>
)
