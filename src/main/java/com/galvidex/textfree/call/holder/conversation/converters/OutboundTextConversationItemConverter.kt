/*
 * Builds the model for a one-to-one outgoing text. It combines the error-sending model computed
 * from the message type, the attribution model, and the text item model.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import javax.inject.Inject
import entities.CommunicationItemEntity
import conversationitems.OutboundTextItemModel

class OutboundTextConversationItemConverter
@Inject
constructor(
    private val errorSendingConverter: ErrorSendingConverter,
    private val attributionConverter: AttributionConverter,
    private val textItemConverter: TextConversationItemConverter
) {

    // Unlike the group outbound converter, this result stores no status or type. The text part
    // gets both neighbour flags set to false.
    fun convert(communicationItemEntity: CommunicationItemEntity): OutboundTextItemModel =
        OutboundTextItemModel(
            errorSendingModel = errorSendingConverter.convert(communicationItemEntity.messageType()),
            attributionModel = attributionConverter.convert(communicationItemEntity),
            textItemModel = textItemConverter.convert(communicationItemEntity, false, false)
        )
}
