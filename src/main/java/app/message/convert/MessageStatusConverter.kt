package app.message.convert

import androidx.room.TypeConverter
import bsm.MessageStatus

/**
 * Stores a brand message status as its byte, the value the bsm_message triggers count (NEW is 1).
 */
class MessageStatusConverter {
    @TypeConverter
    fun fromStatus(status: MessageStatus): Int = status.statusByte.toInt()

    @TypeConverter
    fun toStatus(value: Int): MessageStatus = MessageStatus.fromByte(value.toByte())
}
