/*
 * Room converters that map ConversationThreadType to its integer value and back.
 */
package app.message.convert

import androidx.room.TypeConverter
import app.broadcast.ConversationThreadType

class ThreadTypeConverter {
    @TypeConverter
    fun toInt(type: ConversationThreadType): Int {
        return type.value
    }

    @TypeConverter
    fun fromInt(value: Int): ConversationThreadType {
        // Integers that match no type decode to Normal instead of throwing.
        return ConversationThreadType.values().find { it.value == value } ?: ConversationThreadType.Normal
    }
}
