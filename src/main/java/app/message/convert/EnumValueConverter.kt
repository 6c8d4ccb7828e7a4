/*
 * Room converters that store MessageDirection as its integer value and restore it on read.
 */
package app.message.convert

import androidx.room.TypeConverter
import app.broadcast.MessageDirection

class EnumValueConverter {
    @TypeConverter
    fun toInt(state: MessageDirection): Int {
        return state.value
    }

    @TypeConverter
    fun fromInt(value: Int): MessageDirection {
        // A stored integer that matches no direction falls back to IN instead of throwing.
        return MessageDirection.values().find { it.value == value } ?: MessageDirection.IN
    }
}
