/*
 * Turns a stored communication entity into an incoming call event item for the conversation list,
 * combining attribution, communication date and the shared base model.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import communication.CommunicationItemEntity
import conversationitems.CallEventItem
import javax.inject.Inject

class CallEventInConversationItemConverter @Inject constructor(
    private val attributionConverter: AttributionConverter,
    private val conversationItemModelConverter: ConversationItemModelConverter,
) {
    /**
     * Both flags passed to the base converter are fixed to false for every call event item built
     * here.
     */
    fun convert(communicationItemEntity: CommunicationItemEntity) = CallEventItem(
        attribution = attributionConverter.getAttribution(communicationItemEntity),
        commDate = communicationItemEntity.getCommDate(),
        base = conversationItemModelConverter.convert(communicationItemEntity, false, false)
    )
}
