/*
 * Room converters that map SyncState2 to and from its integer value.
 */
package app.message.convert

import androidx.room.TypeConverter
import app.broadcast.SyncState2

class SyncStateConverter {

    @TypeConverter
    fun toInt(state: SyncState2): Int {
        return state.value
    }

    @TypeConverter
    fun fromInt(value: Int): SyncState2 {
        // Unknown integers decode to SYNCED.
        return SyncState2.values().find { it.value == value } ?: SyncState2.SYNCED
    }
}
