package com.galvidex.utilities.date

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

/**
 * Gives the device's date and time formats and zone, as set in the system settings.
 */
class DateFormatProvider @Inject constructor(
    private val context: Context,
) {

    /**
     * The system's short date format.
     */
    fun getDateFormat(): SimpleDateFormat {
        val format = DateFormat.getDateFormat(context)
        return format as? SimpleDateFormat ?: SimpleDateFormat("M/d/yy", Locale.getDefault())
    }

    fun getTimeZone(): TimeZone = TimeZone.getDefault()

    /**
     * A new calendar at the current time in the default zone.
     */
    fun getCalendar(): Calendar = Calendar.getInstance(getTimeZone())

    fun is12HourFormat(): Boolean = !DateFormat.is24HourFormat(context)

    fun createDateFormat(pattern: String, locale: Locale = Locale.getDefault()): SimpleDateFormat =
        SimpleDateFormat(pattern, locale).apply { timeZone = getTimeZone() }

    fun toDate(ticks: Long): Date = Date(ticks)

    fun formatDate(pattern: String, ticks: Long): String = createDateFormat(pattern).format(toDate(ticks))

    /**
     * The time of day in the system's time format (12 or 24 hour).
     */
    fun formatTime(ticks: Long): String = DateFormat.getTimeFormat(context).format(toDate(ticks))
}
