/*
 * Defines two calendar sources, each carrying a fixed string value.
 */
package com.galvidex.pingerrestrequest.appointments.model

enum class CalendarProvider(val value: String) {

    EXTERNAL("externalCalendars"), NYLAS_ACCESS_TOKENS("nylasAccessTokens")
}
