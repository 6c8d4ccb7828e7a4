/*
 * Builds the shared ConversationItemUIModel that each conversation row carries. It covers
 * timestamp text, the day-separator label, unread and error details, and whether to show the
 * timestamp. Date text comes from PingerDateUtils. "Today" is judged against SystemTimeProvider's
 * clock, and labels are read from Application string resources.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import android.app.Application
import android.provider.Settings
import android.text.format.DateFormat
import app.broadcast.MessageDirection
import app.conversation.model.ConversationItemUIModel
import app.conversation2.CommunicationItem
import app.conversation2.MessageState
import app.resources.StringIds
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject

class ConversationItemUIModelConverter @Inject constructor(
    private val pingerDateUtils: PingerDateUtils,
    private val application: Application,
    private val systemTimeProvider: SystemTimeProvider
) {

    /**
     * Picks the first matching label: "today" when the timestamp falls on the same day as the
     * current time, "yesterday" next, and otherwise a date wrapped in the date_separator string.
     */
    private fun formatDateSeparator(timestamp: Long): String {
        return when {
            pingerDateUtils.isSameDay(timestamp, systemTimeProvider.currentTimeMillis()) -> {
                application.getString(StringIds.today_separator)
            }
            pingerDateUtils.isYesterday(timestamp) -> {
                application.getString(StringIds.yesterday_separator)
            }
            else -> {
                // The device's date-format setting may be null or empty. In that case the ISO date
                // from formatIsoDate is used instead of DateFormat.
                val format = Settings.System.getString(
                    application.contentResolver,
                    Settings.System.DATE_FORMAT
                )
                if (format.isNullOrEmpty()) {
                    application.getString(
                        StringIds.date_separator,
                        pingerDateUtils.formatIsoDate(timestamp)
                    )
                } else {
                    application.getString(
                        StringIds.date_separator,
                        DateFormat.format(format, timestamp).toString()
                    )
                }
            }
        }
    }

    /**
     * needsTimeSeparator is the inverse of hasSameDayPreviousItem. The separator text is still
     * computed either way. shouldShowTimestamp is true for any inbound item and for SENT, READ or
     * UNREAD states. For example, an outbound item in FAILED state gets false.
     */
    fun convert(
        item: CommunicationItem,
        hasSameDayPreviousItem: Boolean,
        previousMessageOfSameType: Boolean
    ) = item.run {
        ConversationItemUIModel(
            needsTimeSeparator = !hasSameDayPreviousItem,
            timestampText = pingerDateUtils.formatDate(timestamp),
            timeSeparatorText = formatDateSeparator(timestamp),
            isUnreadMessage = messageState == MessageState.UNREAD,
            shouldShowTimestamp = direction == MessageDirection.IN || messageState == MessageState.SENT ||
                    messageState == MessageState.READ || messageState == MessageState.UNREAD,
            timestampLong = timestamp,
            conversationItemId = id,
            networkErrorMessage = errorMessage,
            error = error,
            hasSameDayPreviousItem = hasSameDayPreviousItem,
            previousMessageOfSameType = previousMessageOfSameType,
            isSpamRisk = isSpamRisk,
            address = address
        )
    }
}
