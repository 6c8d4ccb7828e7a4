/*
 * Wraps one message string, with no @Json name or default.
 */
package com.galvidex.pingerrestrequest.appointments.model

data class AppointmentMessage(val message: String)
