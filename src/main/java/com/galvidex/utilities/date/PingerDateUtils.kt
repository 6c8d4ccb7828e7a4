package com.galvidex.utilities.date

import android.content.Context
import android.text.format.DateUtils
import dateformat.ThreadLocalDateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.temporal.ChronoField
import resources.R
import timezone.TimeZoneOffsets

/**
 * Class responsible for formatting time and date.
 */
@Singleton
class PingerDateUtils @Inject constructor(
    private val context: Context,
    private val dateFormatProvider: DateFormatProvider
) {

    /**
     * Class for timestamp conversions.
     */
    private val utcFormat = UtcDateFormat()

    /**
     * HashMap containing locale date formats for time in milis.
     */
    private var dateFormats = hashMapOf(
        Pair(context.getString(R.string.locale_en), monthDayFormat),
        Pair(context.getString(R.string.locale_de), shortDateFormat)
    )

    /**
     * Returns the date time 12 h hashmap. The keys of the map is the language of the locale.
     * The value of the map is the SimpleDateFormat associated with the key(language) of the map.
     */
    private var dateTime12hFormats = hashMapOf(
        Pair(context.getString(R.string.locale_en), longDateTime12hFormat),
        Pair(context.getString(R.string.locale_de), shortDateTime12hFormat)
    )

    /**
     * The map is keyed by language; an unknown language falls back to the English long format.
     */
    private var dateTime24hFormats = hashMapOf(
        Pair(context.getString(R.string.locale_en), longDateTime24hFormat),
        Pair(context.getString(R.string.locale_de), shortDateTime24hFormat)
    )

    /**
     * Micro-of-second is always printed with six digits, e.g. 1500 ms gives 500000.
     */
    private val microsFormatter: DateTimeFormatter =
        DateTimeFormatterBuilder()
            .appendLiteral(".")
            .appendValue(ChronoField.MICRO_OF_SECOND, 6)
            .toFormatter()

    /**
     * Year has four digits and month, day, hour, minute and second have two each, then the
     * microsFormatter part.
     */
    private val serverTimestampFormatter: DateTimeFormatter =
        DateTimeFormatterBuilder()
            .appendValue(ChronoField.YEAR, 4)
            .appendLiteral("-")
            .appendValue(ChronoField.MONTH_OF_YEAR, 2)
            .appendLiteral("-")
            .appendValue(ChronoField.DAY_OF_MONTH, 2)
            .appendLiteral(" ")
            .appendValue(ChronoField.HOUR_OF_DAY, 2)
            .appendLiteral(":")
            .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
            .appendLiteral(":")
            .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
            .appendOptional(microsFormatter)
            .toFormatter()

    private fun formatDateForLocale(timestamp: Long, language: String): String {
        val calendar = dateFormatProvider.getCalendar()
        calendar.set(Calendar.SECOND, 0)
        calendar.timeInMillis = timestamp
        return getDateFormat(language).format(calendar.time)
    }

    private fun getDateTime24hFormat(language: String): SimpleDateFormat {
        // A copy of the shared format gets the provider's current time zone on every call, so zone
        // changes take effect without rebuilding the maps.
        val dateFormat = (dateTime24hFormats[language] ?: longDateTime24hFormat).clone() as SimpleDateFormat
        dateFormat.timeZone = dateFormatProvider.getTimeZone()
        return dateFormat
    }

    private fun getDateTime12hFormat(language: String): SimpleDateFormat {
        val dateFormat = (dateTime12hFormats[language] ?: longDateTime12hFormat).clone() as SimpleDateFormat
        dateFormat.timeZone = dateFormatProvider.getTimeZone()
        return dateFormat
    }

    private fun diffInUnits(mTS0: Long, mTS1: Long, timeUnit: TimeUnit): Long {
        val msDiff = mTS1 - mTS0
        return timeUnit.convert(msDiff, TimeUnit.MILLISECONDS)
    }

    /**
     * Returns date SimpleDateFormat associated with the language.
     * @param language
     * @return the SimpleDateFormat
     */
    private fun getDateFormat(language: String): SimpleDateFormat {
        val dateFormat = (dateFormats[language] ?: monthDayFormat).clone() as SimpleDateFormat
        dateFormat.timeZone = dateFormatProvider.getTimeZone()
        return dateFormat
    }

    private fun formatWithSystemPattern(systemDateFormat: SimpleDateFormat, timestamp: Long): String {
        val systemFormat = systemDateFormat.toLocalizedPattern()
        var adjustedDatePattern = "M/dd/yy"

        if (systemFormat != null && systemFormat.isNotEmpty()) {
            // A pattern where 'd' comes first, e.g. "dd.MM.yyyy", gives "dd/M/yy". With neither
            // letter present both indexes are -1, which also picks day-first.
            if (systemFormat.indexOf('M') >= systemFormat.indexOf('d')) {
                adjustedDatePattern = "dd/M/yy"
            }
        }
        return dateFormatProvider.formatDate(adjustedDatePattern, timestamp)
    }

    private fun getOffsetMinutes(date: Long): Int {
        val timeZoneOffsetMillis = dateFormatProvider.getTimeZone().getOffset(date)
        // Converts milliseconds to minutes, e.g. -18000000 gives -300.
        return timeZoneOffsetMillis / (1000 * 60)
    }

    /**
     * Parses server date time which is defined in a specific pattern.
     * @param sDate server date time string.
     * @return the time in millis
     */
    @Throws(DateTimeParseException::class)
    fun parseServerTime(sDate: String): Long {
       // The string carries no zone and is read as UTC. The library exception is rethrown as this
       // package's DateTimeParseException.
       return try {
          val zonedDate = LocalDateTime.parse(sDate, serverTimestampFormatter)
          val timestamp = zonedDate.toInstant(ZoneOffset.UTC)
          timestamp.toEpochMilli()
      } catch (exception: org.threeten.bp.format.DateTimeParseException) {
          throw DateTimeParseException(exception.message)
      }
    }

    @Throws(ParseException::class)
    fun parseIsoDate(sDate: String): Long {
        val dateFormat = ThreadLocalDateFormat(isoDatePattern, dateFormatProvider.getTimeZone())
        val date = dateFormat.get().parse(sDate)
        // A null parse result maps to 0.
        return date?.time ?: 0
    }

    /**
     * Checks that [sDate] reads as an ISO date (the pattern of [formatIsoDate]).
     */
    fun isValidIsoDate(sDate: String?): Boolean {
        if (sDate.isNullOrEmpty()) return false
        return try {
            parseIsoDate(sDate)
            true
        } catch (e: ParseException) {
            false
        }
    }

    /**
     * Formats a relative time to a given time.
     * If the given time is from the current day it returns formatted time value.
     * If the given time if from the day before it returns localized "yesterday" string.
     * Otherwise, it returns formatted date value.
     * @param ticks to format in millis.
     * @param language of the app locale.
     * @return the formatted string
     */
    fun formatRelativeDate(ticks: Long, language: String): String {
        // Today shows only the time, yesterday a localized word, and older dates the
        // language-specific date.
        return if (isToday(ticks)) {
            dateFormatProvider.formatTime(ticks)
        } else if (isYesterday(ticks)) {
            context.getString(R.string.yesterday)
        } else {
            formatDateForLocale(ticks, language)
        }
    }

    /**
     * Formats the time for ISO standard. It returns string formatted in U.S. locale about the time.
     * @param ticks time in millis.
     * @return the formatted string
     */
    fun formatIsoDate(ticks: Long): String {
        return dateFormatProvider.createDateFormat(isoDatePattern, Locale.US).format(dateFormatProvider.toDate(ticks))
    }

    /**
     * Formats the time as hours, minutes, seconds and milliseconds.
     * @param ticks time in millis.
     * @return the formatted string
     */
    fun formatTimeWithMillis(ticks: Long): String {
        return dateFormatProvider.createDateFormat("HH:mm:ss.SSS", Locale.US)
                .format(dateFormatProvider.toDate(ticks))
    }

    fun formatRelativeWithFormat(ticks: Long, systemDateFormat: SimpleDateFormat): String {
        return if (isToday(ticks)) {
            dateFormatProvider.formatTime(ticks)
        } else if (isYesterday(ticks)) {
            context.getString(R.string.yesterday)
        } else {
            formatWithSystemPattern(systemDateFormat, ticks)
        }
    }

    fun formatDateTime(ticks: Long, language: String): String {
        val date = Date(ticks)
        return if (dateFormatProvider.is12HourFormat()) {
            // return time in 12h format
            getDateTime12hFormat(language).format(date)
        } else {
            //  return time in 24h format.
            getDateTime24hFormat(language).format(date)
        }
    }

    fun formatTime12h(millis: Long): String {
        val dateFormat = ThreadLocalDateFormat("hh:mm a", dateFormatProvider.getTimeZone())
        return dateFormat.get().format(Date(millis))
    }

    /**
     * Formats time in string that represent total time in second.
     * @param intervalInSeconds amount of time need to be formatted in seconds.
     * @param durationFormat  which type of format need to be used to return time.
     */
    fun formatDuration(intervalInSeconds: Long, durationFormat: Int): String {
        var format = durationFormat
        var args: Array<Int> = arrayOf()

        val hours: Int = getIntervalHours(intervalInSeconds)
        // From one hour upward the hour format replaces the caller's format and hours are added
        // first. Example: 3725 s gives 1, 2, 5.
        if (intervalInSeconds >= 3_600) {
            // if time is at least 1 hour
            format = R.string.duration_format_with_hour
            args = args.plus(hours)
        }
        // Below one hour only minutes and seconds are passed, e.g. 125 s gives 2 and 5.
        args = args.plus(getMinutesPart(intervalInSeconds)).plus(getSecondsPart(intervalInSeconds))
        return String.format(context.getString(format), *args)
    }

    fun formatDate(ticks: Long): String {
        return dateFormatProvider.formatTime(ticks)
    }

    private fun isToday(timestamp: Long): Boolean {
        return isSameDay(timestamp, System.currentTimeMillis())
    }

    fun formatServerTime(time: Long): String {
        val timestamp = Instant.ofEpochMilli(time)
        // This is the inverse of parseServerTime: millis are rendered in UTC, not the device zone.
        val formatDate = LocalDateTime.ofInstant(timestamp, ZoneOffset.UTC)
        return formatDate.format(serverTimestampFormatter)
    }

    fun getRelativeOffsetScale(serverTicks: Long, deviceTicks: Long): Int {
        var offsetScale: Int
        // The sign is -1 when the device clock is behind the server and 1 otherwise.
        offsetScale = if (deviceTicks < serverTicks) -1 else 1
        // TimeUnit.convert truncates, so a gap of 24 h 59 min still counts as 24 hours and gives
        // 0.
        if (abs(diffInUnits(serverTicks, deviceTicks, TimeUnit.HOURS)) <= 24) {
            offsetScale = 0
        } else {
            val diffInDays = diffInUnits(serverTicks, deviceTicks, TimeUnit.DAYS)
            // A gap that truncates to exactly one day keeps the bare sign of ±1.
            if (abs(diffInDays) > 1) {
                // more than day
                if (abs(diffInDays) <= 7) {
                    //less than week
                    offsetScale *= 2
                } else if (abs(diffInDays) <= 14) {
                    //less than two weeks
                    offsetScale *= 3
                } else if (abs(diffInDays) <= 30) {
                    //less than 30 days
                    offsetScale *= 4
                } else if (Math.abs(diffInDays) <= 365) {
                    //less than year
                    offsetScale *= 5
                } else {
                    //more than year
                    offsetScale *= 10 + Math.abs(diffInDays / 365).toInt()
                }
            }
        }
        return offsetScale
    }

    fun formatMonthDayYear(time: Long): String {
        val dateFormat = ThreadLocalDateFormat(monthDayYearPattern, dateFormatProvider.getTimeZone())
        return dateFormat.get().format(Date(time))
    }

    /**
     * Integer division drops the remainder: 7199 s gives 1.
     */
    fun getIntervalHours(intervalInSeconds: Long): Int {
        return (intervalInSeconds / 3_600).toInt()
    }

    fun getMinutesPart(intervalInSeconds: Long): Int {
        // Only the minutes within the hour are returned: 3725 s gives 2.
        return if (intervalInSeconds >= 60) {
            (intervalInSeconds / 60 % 60).toInt()
        } else {
            0
        }
    }

    fun getSecondsPart(intervalInSeconds: Long): Int {
        // Negative intervals give 0 rather than a negative remainder.
        return if (intervalInSeconds >= 0) {
            (intervalInSeconds % 60).toInt()
        } else {
            0
        }
    }

    /**
     * @return the January and July offsets in minutes for the current timezone.
     */
    fun getTimezoneOffsetRange(): TimeZoneOffsets {
        val calendar = dateFormatProvider.getCalendar()
        // The 15th exists in every month, so changing the month never rolls over into the next
        // one.
        calendar[Calendar.DAY_OF_MONTH] = 15

        // January
        calendar[Calendar.MONTH] = 0
        // January and July fall on opposite sides of daylight saving in either hemisphere, so
        // together they give the standard and the summer offset.
        val janOffsetMinutes = getOffsetMinutes(calendar.timeInMillis)

        // July
        calendar[Calendar.MONTH] = 6
        val julyOffsetMinutes = getOffsetMinutes(calendar.timeInMillis)

        return TimeZoneOffsets(janOffsetMinutes, julyOffsetMinutes)
    }

    /**
     * Formats day to localized labels.
     * If the given time is from the current day it returns localized today string.
     * If the given time if from the day before it returns formatted yesterday string.
     * Otherwise, it returns formatted date value.
     * @param ticks time in millis.
     * @return formatted time.
     */
    fun formatDayLabel(ticks: Long): String {
        return when {
            isToday(ticks) -> context.getString(R.string.today)
            isYesterday(ticks) -> context.getString(R.string.yesterday)
            else -> {
                // Dates older than yesterday are shown in yyyy-MM-dd in the provider's time zone.
                val dateFormat = ThreadLocalDateFormat(isoDatePattern, dateFormatProvider.getTimeZone())
                dateFormat.get().format(Date(ticks))
            }
        }
    }

    fun isSameDay(ticks: Long, compareTicks: Long): Boolean {
        // Two instants less than a day apart that share a day of month are on the same date.
        // Outside that window the result is always false.
        if (abs(ticks - compareTicks) <= DateUtils.DAY_IN_MILLIS) {
            val calendar = dateFormatProvider.getCalendar()
            calendar.timeInMillis = ticks

            val dayFirst = calendar.get(Calendar.DAY_OF_MONTH)
            calendar.timeInMillis = compareTicks

            val daySecond = calendar.get(Calendar.DAY_OF_MONTH)

            return (dayFirst == daySecond)
        }
        return false
    }

    fun isYesterday(ticks: Long): Boolean {
        val calendar = dateFormatProvider.getCalendar()
        // Moves one calendar day back from the provider calendar's time, so month and year
        // boundaries are handled.
        calendar.add(Calendar.DATE, -1)
        return isSameDay(ticks, calendar.timeInMillis)
    }

    /**
     * Each thread gets its own formatter, and each one is set to UTC.
     */
    private class UtcDateFormat : ThreadLocalDateFormat("yyyy-MM-dd HH:mm:ss") {
        override fun initialValue(): SimpleDateFormat {
            val dateFormat = super.initialValue()
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormat
        }
    }

    companion object {

        private val monthDayFormat = ThreadLocalDateFormat("MMM d").get()

        private val shortDateFormat = ThreadLocalDateFormat("dd.MM.yy").get()

        private val isoDatePattern = "yyyy-MM-dd"

        /**
         * Stores long localized date format with 12h time format. An example of the format --> MMM d, YYY h:mm pm
         */
        private val longDateTime12hFormat = ThreadLocalDateFormat("MMM d, yyyy h:mm a").get()

        /**
         * Stores short localized date format with 12h time format. An example of the format --> ad.refresh.MM.yy h:mm pm
         */
        private val shortDateTime12hFormat = ThreadLocalDateFormat("dd.MM.yy h:mm a").get()

        /**
         * "H" prints hours 0–23 without a leading zero and without an am/pm marker, so hour 9
         * prints as 9.
         */
        private val longDateTime24hFormat = ThreadLocalDateFormat("MMM d, yyyy H:mm").get()

        private val shortDateTime24hFormat = ThreadLocalDateFormat("dd.MM.yy H:mm").get()

        private val monthDayYearPattern = "MMM dd, yyyy"
    }
}
