/*
 * Formats millisecond timestamps as yyyy-MM-dd in the default time zone, keeping one formatter per
 * thread; a null timestamp gives null.
 */
package com.galvidex.pingerrestrequest.util.helpers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Formats timestamps in milliseconds as date strings.
 */
@Singleton
class FormatHelper @Inject constructor() {
    private val formatter = object : ThreadLocal<SimpleDateFormat?>() {
        // Runs lazily on each thread's first get, after pattern below has been set.
        override fun initialValue() = SimpleDateFormat(pattern, Locale.US)
    }

    private val pattern = "yyyy-MM-dd"

    fun format(timestamp: Long?) = timestamp?.let { formatter.get()?.format(Date(it)) }
}
