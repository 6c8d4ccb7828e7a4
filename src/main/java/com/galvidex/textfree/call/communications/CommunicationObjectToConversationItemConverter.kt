/*
 * Converts a REST CommunicationObject into a ConversationItem. The item is built with a second
 * constructor argument of 2 for outbound and 1 otherwise, and it is given the server id and an
 * addressType of 1. The parse helper's apply methods then fill in the rest of its fields.
 * Direction and group status are computed once and passed only to the helper calls that take them.
 */
package com.galvidex.textfree.call.communications

import com.galvidex.pingerrestrequest.communications.model.CommunicationObject
import com.galvidex.textfree.call.beans.ConversationItem

import javax.inject.Inject

class CommunicationObjectToConversationItemConverter @Inject constructor(
    private val parseHelper: PingerCommunicationParseHelper
) {
    fun convert(communicationItem: CommunicationObject): ConversationItem {
        // Only the exact string "out" counts as outbound, so any other value, including "OUT" or
        // an empty string, is treated as inbound.
        val outbound = communicationItem.direction == DIRECTION_OUTBOUND
        // A conversation counts as a group only with two or more recipients, so one recipient or
        // an empty list is not a group.
        val isGroup = communicationItem.to.size > 1

        val conversationItem =
            ConversationItem(1, if (outbound) 2 else 1)
                .apply {
                    serverExternalId = communicationItem.id
                    addressType = 1
                }
        // Every apply call mutates this same item in place, and the item is returned after the
        // last of them runs.
        parseHelper.applyAddress(conversationItem, communicationItem, isGroup, outbound)
        parseHelper.applyMessageState(conversationItem, communicationItem, isGroup, outbound)
        parseHelper.applyMessageType(conversationItem, communicationItem, isGroup)
        parseHelper.applyTimestamp(conversationItem, communicationItem)
        parseHelper.applyMedia(conversationItem, communicationItem)
        parseHelper.applyTeamMember(conversationItem, communicationItem)
        parseHelper.applyDuration(conversationItem, communicationItem)
        parseHelper.applyText(conversationItem, communicationItem)
        parseHelper.applySpamRisk(conversationItem, communicationItem)

        return conversationItem
    }

    companion object {
        private const val DIRECTION_OUTBOUND = "out"
    }
}
