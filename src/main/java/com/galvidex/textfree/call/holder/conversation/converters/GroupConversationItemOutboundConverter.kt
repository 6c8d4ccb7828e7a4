/*
 * Builds the model for a group message the user sent. It combines the attribution model, the raw
 * status and type, an error-sending model derived from the type alone, and the shared text item
 * model.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import javax.inject.Inject
import entities.CommunicationItemEntity
import conversationitems.GroupOutboundItemModel

class GroupConversationItemOutboundConverter
@Inject
constructor(
    private val attributionConverter: AttributionConverter,
    private val errorSendingConverter: ErrorSendingConverter,
    private val textItemConverter: TextConversationItemConverter
) {

    // Status and type are read once and reused. The text model is always built with both neighbour
    // flags false, so it does not depend on surrounding items.
    fun convert(communicationItemEntity: CommunicationItemEntity): GroupOutboundItemModel {
        val messageStatus = communicationItemEntity.messageStatus()
        val messageType = communicationItemEntity.messageType()

        return GroupOutboundItemModel(
            attributionModel = attributionConverter.convert(communicationItemEntity),
            messageStatus = messageStatus,
            errorSendingModel = errorSendingConverter.convert(messageType),
            messageType = messageType,
            textItemModel = textItemConverter.convert(communicationItemEntity, false, false)
        )
    }
}
