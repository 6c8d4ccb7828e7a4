/*
 * Room converters that persist Priority and Status as their integer codes and look each one up by
 * code on read.
 */
package app.message.convert

import androidx.room.TypeConverter
import app.queue.Priority
import app.queue.Status

class PriorityStatusConverter {
    @TypeConverter
    fun priorityToInt(priority: Priority): Int {
        return priority.priorityInt
    }

    @TypeConverter
    fun statusToInt(status: Status): Int {
        return status.statusInt
    }

    @TypeConverter
    fun priorityFromInt(value: Int): Priority {
        // A code that matches no Priority decodes to LOW instead of failing.
        return Priority.values().find { it.priorityInt == value } ?: Priority.LOW
    }

    @TypeConverter
    fun statusFromInt(value: Int): Status {
        // Unmatched codes decode to NEW.
        return Status.values().find { it.statusInt == value } ?: Status.NEW
    }
}
