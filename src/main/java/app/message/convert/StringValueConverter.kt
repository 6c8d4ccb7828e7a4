/*
 * Room converters that store DraftMessageType as its string value.
 */
package app.message.convert

import androidx.room.TypeConverter
import app.broadcast.DraftMessageType

class StringValueConverter {
    @TypeConverter
    fun toStringValue(value: DraftMessageType?): String? {
        return value?.value
    }

    @TypeConverter
    fun fromStringValue(value: String): DraftMessageType? {
        // An unmatched string yields null rather than a default type.
        return DraftMessageType.values().firstOrNull { it.value == value }
    }
}
