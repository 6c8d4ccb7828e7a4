/*
 * Room converters that store a Date as epoch milliseconds and turn it back; null passes through in
 * both directions.
 */
package app.message.convert

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {
    @TypeConverter
    fun toLong(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun fromLong(value: Long?): Date? {
        return value?.let { Date(it) }
    }
}
