/*
 * Builds the display model for one conversation row from a stored communication entity, and
 * decides whether that row shows a date separator and what the separator says. createItemModel
 * reads the entity's type and timestamp once, then calls formatDateSeparator for the label. The
 * label is computed even when the separator is hidden. For older items the label prefers the
 * device's configured date pattern.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import android.app.Application
import android.provider.Settings
import android.text.format.DateFormat
import resources.R
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject
import entities.CommunicationItemEntity
import conversationitems.ConversationItemModel
import messages.MessageDirection

class ConversationItemModelConverter
@Inject
constructor(
    private val dateUtils: PingerDateUtils,
    private val application: Application,
    private val timeProvider: SystemTimeProvider
) {

    // The checks run in order: same calendar day as the current clock, then yesterday, then
    // anything older. A timestamp from today therefore never reaches the yesterday check, and
    // older items get a formatted date placed inside the date_separator string.
    private fun formatDateSeparator(timestamp: Long): String {
        return when {
            dateUtils.isSameDay(timestamp, timeProvider.currentTimeMillis()) -> application.getString(R.string.today_separator)
            dateUtils.isYesterday(timestamp) -> application.getString(R.string.yesterday_separator)
            else -> Settings.System.getString(application.contentResolver, Settings.System.DATE_FORMAT)
                .let { dateFormat ->
                    // Falls back to the app's own date format when the system has none set
                    if (dateFormat.isNullOrEmpty()) {
                        application.getString(R.string.date_separator, dateUtils.formatDate(timestamp))
                    } else {
                        application.getString(
                            R.string.date_separator,
                            DateFormat.format(dateFormat, timestamp).toString()
                        )
                    }
                }
        }
    }

    // The caller supplies both flags by comparing this item with its neighbour. A false
    // hasSameDayPreviousItem turns the separator on.
    fun createItemModel(
        communicationItemEntity: CommunicationItemEntity,
        hasSameDayPreviousItem: Boolean,
        previousMessageOfSameType: Boolean
    ): ConversationItemModel {
        val messageType = communicationItemEntity.messageType()
        val timestamp = communicationItemEntity.timestamp()

        // directionEnabled is true for incoming items and, in either direction, for message types
        // 2, 3 and 5. The last three positional arguments pass the caller's flags and the entity's
        // extras through unchanged.
        return ConversationItemModel(
            isDateSeparatorNeeded = !hasSameDayPreviousItem,
            dayOfTheMonth = dateUtils.dayOfTheMonth(timestamp),
            dateSeparator = formatDateSeparator(timestamp),
            isIncomingAudioMessage = messageType == 5,
            directionEnabled = communicationItemEntity.direction() == MessageDirection.INCOMING ||
                messageType == 2 || messageType == 3 || messageType == 5,
            timestamp = timestamp,
            isRead = communicationItemEntity.isRead(),
            isFlagged = communicationItemEntity.isFlagged(),
            hasPreviousItem = communicationItemEntity.hasPreviousItem(),
            hasSameDayPreviousItem,
            previousMessageOfSameType,
            communicationItemEntity.extras()
        )
    }
}
