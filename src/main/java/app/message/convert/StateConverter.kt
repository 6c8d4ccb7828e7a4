/*
 * Room converter that writes MessageStatus as its integer value, in one direction only.
 */
package app.message.convert

import androidx.room.TypeConverter
import app.broadcast.MessageStatus

class StateConverter {
    @TypeConverter
    fun toInt(state: MessageStatus): Int {
        return state.value
    }
}
