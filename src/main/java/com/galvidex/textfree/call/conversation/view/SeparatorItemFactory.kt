/*
 * Decides what goes between two neighbouring conversation items: a day label when their days
 * differ, otherwise a spacer whose height depends on the kinds of items involved, or nothing.
 * createSeparatorItem checks needsDateSeparator first and falls back to createSpacer only when no
 * day label is needed. formatDateLabel turns a timestamp into today, yesterday or a formatted
 * date, and isSameGroup decides when two messages count as one cluster. The current time comes
 * from the injected SystemTimeProvider and strings come from the Application, so labels follow the
 * device clock, locale and date setting.
 */
package com.galvidex.textfree.call.conversation.view

import android.app.Application
import android.provider.Settings
import android.text.format.DateFormat
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.time.SystemTimeProvider
import app.chat.items.CallEventItemModel
import app.chat.items.VoicemailEventItemModel
import app.conversation.model.ConversationListDaySeparatorItem as ConversationDaySeparatorItem
import app.conversation.model.ConversationListItem
import app.conversation.model.ConversationMessageItem
import app.conversation.model.ConversationListSpacerItem as ConversationSpacerItem
import app.chat.model.AudioMessageModel
import app.chat.model.TextMessageUIModel
import app.resources.StringIds
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Creates separator items between sorted messages
 * Separator with date
 * When a change in day occurs between 2 messages a separator item is added
 * Spacer
 * When items need to be spaced out a ConversationSpacerItem is added
 * A combination of spacers and date separators can be used
 */
@Singleton
class SeparatorItemFactory @Inject constructor(
    private val pingerDateUtils: PingerDateUtils,
    private val systemTimeProvider: SystemTimeProvider,
    private val application: Application,
) {
    /**
     * Two items cluster only if both are text or audio messages with the same direction and sender
     * address, and the prior one is at most one minute older. For example, prior at 0 ms and item
     * at 59,000 ms gives 0 >= -1,000, which is true, while an item at 61,000 ms gives 0 >= 1,000,
     * which is false. A prior item that is newer also passes.
     */
    private fun isSameGroup(
        item: ConversationMessageItem,
        priorItem: ConversationMessageItem?,
    ): Boolean =
        priorItem != null &&
            isMessageItem(priorItem) &&
            isMessageItem(item) &&
            item.direction == priorItem.direction &&
            priorItem.senderAddress == item.senderAddress &&
            priorItem.sortTimestamp >= item.sortTimestamp - 60000L // Within one minute

    private fun createSeparatorItem(
        beforeItem: ConversationMessageItem?,
        afterItem: ConversationMessageItem?,
    ): ConversationListItem? =
        if (needsDateSeparator(beforeItem, afterItem)) {
            // needsDateSeparator returns true only when afterItem is non-null, so this assertion
            // cannot throw, and it smart-casts afterItem for the lines below.
            afterItem!!
            ConversationDaySeparatorItem(
                id = "Separator${afterItem.id}",
                daySeparatorText = formatDateLabel(afterItem.sortTimestamp),
            )
        } else {
            // When afterItem is null the id becomes "SeparatorEnd", but createSpacer returns null
            // in that case anyway.
            createSpacer(
                id = "Separator${afterItem?.id ?: "End"}",
                beforeItem = beforeItem,
                afterItem = afterItem,
            )
        }

    private fun createSpacer(
        id: String,
        beforeItem: ConversationMessageItem?,
        afterItem: ConversationMessageItem?,
    ): ConversationSpacerItem? =
        when {
            // The first item gets a height-8 spacer, and with neither item present the result is
            // null.
            beforeItem == null -> {
                // Start of conversation
                afterItem?.let {
                    ConversationSpacerItem(id, 8)
                }
            }

            afterItem == null -> {
                null
            }

            // A voicemail audio part followed by an item with text data counts as one event and
            // gets the tight spacing of 2. Any other voicemail pair gets 12.
            beforeItem is VoicemailEventItemModel && afterItem is VoicemailEventItemModel -> {
                if (beforeItem.audioData != null && afterItem.textData != null) {
                    // Related parts of event
                    ConversationSpacerItem(id, 2)
                } else {
                    // Different events
                    ConversationSpacerItem(id, 12)
                }
            }

            // A run of call events is spaced at 4, and this check comes ahead of the clustering
            // check.
            beforeItem is CallEventItemModel && afterItem is CallEventItemModel -> {
                ConversationSpacerItem(id, 4)
            }

            // Arguments go in (item, prior) order, so afterItem is the newer candidate. Clustered
            // spacers pass true as the third argument, and a text message with attributionInfo
            // gets 8 instead of 2.
            isSameGroup(afterItem, beforeItem) -> {
                // Clustered message
                if (beforeItem is TextMessageUIModel && beforeItem.attributionInfo != null) {
                    ConversationSpacerItem(id, 8, true)
                } else {
                    ConversationSpacerItem(id, 2, true)
                }
            }

            else -> {
                // Large space between items
                ConversationSpacerItem(id, 12)
            }
        }

    private fun formatDateLabel(timestamp: Long): String =
        when {
            // "Today" is measured against the provider's current time, not against the other item.
            pingerDateUtils.isSameDay(timestamp, systemTimeProvider.currentTime()) -> {
                application.getString(StringIds.today_separator)
            }

            pingerDateUtils.isYesterday(timestamp) -> {
                application.getString(StringIds.yesterday_separator)
            }

            else -> {
                // The date format from system settings is used when it is set, and a null or empty
                // setting falls back to the ISO form from pingerDateUtils. Either way, the text is
                // inserted into the date_separator string.
                val pattern: CharSequence? =
                    Settings.System.getString(application.contentResolver, Settings.System.DATE_FORMAT)
                if (!pattern.isNullOrEmpty()) {
                    val formattedDate =
                        DateFormat
                            .format(pattern, timestamp)
                            .toString()
                    application.getString(StringIds.date_separator, formattedDate)
                } else {
                    application.getString(
                        StringIds.date_separator,
                        pingerDateUtils.formatIsoDate(timestamp),
                    )
                }
            }
        }

    /**
     * Only text and audio messages count, so call and voicemail events never join a cluster.
     */
    private fun isMessageItem(item: ConversationMessageItem): Boolean =
        item is TextMessageUIModel || item is AudioMessageModel

    /**
     * The first item (no beforeItem) always gets a day label and a missing afterItem never does.
     * Otherwise the two timestamps are compared with pingerDateUtils.isSameDay.
     */
    private fun needsDateSeparator(
        beforeItem: ConversationMessageItem?,
        afterItem: ConversationMessageItem?,
    ): Boolean =
        afterItem != null &&
            (beforeItem == null || !pingerDateUtils.isSameDay(beforeItem.sortTimestamp, afterItem.sortTimestamp))

    fun createSeparator(
        beforeItem: ConversationMessageItem?,
        afterItem: ConversationMessageItem?,
    ): ConversationListItem? = createSeparatorItem(afterItem, beforeItem)

    companion object {
        const val SEPARATOR_HEIGHT = 8
    }
}
