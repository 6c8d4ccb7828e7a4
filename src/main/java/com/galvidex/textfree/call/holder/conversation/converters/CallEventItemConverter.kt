/*
 * Builds the chat model for a call event row from a CommunicationItem. It gathers the direction, a
 * duration text in minutes format, an optional team-member attribution and whether the call
 * connected. Timestamps are always switched off for these rows. The attribution is flagged for
 * display to the user only when AccountUtils reports a Textfree account.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import app.chat.items.CallEventItemModel
import app.conversation2.CommunicationItem
import app.resources.StringIds
import com.galvidex.textfree.call.util.helpers.AccountUtils
import com.galvidex.utilities.date.PingerDateUtils
import javax.inject.Inject

class CallEventItemConverter @Inject constructor(
    private val attributionConverter: AttributionConverter,
    private val pingerDateUtils: PingerDateUtils,
    private val conversationItemModelConverter: ConversationItemUIModelConverter,
    private val accountUtils: AccountUtils
) {
    fun convert(item: CommunicationItem): CallEventItemModel {
        val messageDirection = item.direction
        val callDuration = pingerDateUtils.formatDuration(item.duration, StringIds.duration_format_minutes)
        val attribution = attributionConverter.formatAttribution(item)
        val callConnected = item.connected
        // Both grouping flags are false, so the item model is built as if no same-day or same-type
        // message came before it.
        val conversationItemModel = conversationItemModelConverter.convert(
            item,
            hasSameDayPreviousItem = false,
            previousMessageOfSameType = false
        )
        val isTextFreeAccount = accountUtils.isTextfreeAccount()

        return CallEventItemModel(
            direction = messageDirection,
            durationText = callDuration,
            attribution = attribution,
            isCallConnected = callConnected,
            showTimestamps = false,
            conversationItemUIModel = conversationItemModel,
            showAttributionForYou = isTextFreeAccount
        )
    }
}
