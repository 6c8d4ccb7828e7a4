package com.galvidex.textfree.call.util.providers

import java.util.TimeZone
import javax.inject.Inject

/**
 * Gives the device's time zone.
 */
class TimeZoneProvider @Inject constructor() {

    /**
     * Read on every call, so a change of the device's time zone shows up.
     */
    fun getTimeZone(): TimeZone = TimeZone.getDefault()
}
