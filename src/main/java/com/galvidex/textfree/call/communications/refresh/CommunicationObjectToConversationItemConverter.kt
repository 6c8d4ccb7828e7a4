/*
 * Builds a ConversationItem from one server CommunicationObject. The constructor receives a
 * direction byte derived from the object's direction string, and a few fields are set directly.
 * Each PingerCommunicationParseHelper apply method then fills in one more aspect of the same item
 * in turn, and the group and outgoing flags go to the helpers that take them.
 */
package com.galvidex.textfree.call.communications.refresh

import com.galvidex.common.messaging.HandleException
import com.galvidex.pingerrestrequest.communications.model.CommunicationObject
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.communications.PingerCommunicationParseHelper
import com.galvidex.textfree.call.communications.isGroupCommunication
import javax.inject.Inject

class CommunicationObjectToConversationItemConverter @Inject constructor(
    private val parseHelper: PingerCommunicationParseHelper
) {

    /**
     * HandleException is declared so that failures from the parse helpers reach the caller; when
     * one throws, no item is returned.
     */
    @Throws(HandleException::class)
    fun convert(communicationItem: CommunicationObject): ConversationItem {
        // The match is case-sensitive: only exactly "out" counts as outgoing, so any other value
        // gives the constructor byte 1 instead of 2.
        val isOutgoing = communicationItem.direction == "out"
        return ConversationItem(
            1.toByte(),
            (if (isOutgoing) 2 else 1).toByte()
        ).apply {
            setIsGroupItem(communicationItem.isGroupCommunication())
            serverExternalId = communicationItem.id
            addressType = 1.toByte()

            parseHelper.applyAddress(this, communicationItem, communicationItem.isGroupCommunication(), isOutgoing)
            parseHelper.applyMessageState(this, communicationItem, communicationItem.isGroupCommunication(), isOutgoing)
            parseHelper.applyMessageType(this, communicationItem, communicationItem.isGroupCommunication())
            parseHelper.applyTimestamp(this, communicationItem)
            parseHelper.applyMedia(this, communicationItem)
            parseHelper.applyTeamMember(this, communicationItem)
            parseHelper.applyDuration(this, communicationItem)
            parseHelper.applyText(this, communicationItem)
            parseHelper.applySpamRisk(this, communicationItem)
        }
    }
}
