/*
 * Wraps a received group message as an inbound item model. The sender's address goes through the
 * attribution updater, and the body is converted by the shared text converter with both neighbour
 * flags set to false.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import com.galvidex.textfree.call.util.group.GroupAttributionUpdater
import javax.inject.Inject
import entities.CommunicationItemEntity
import conversationitems.GroupInboundItemModel

class GroupConversationItemInboundConverter
@Inject
constructor(
    private val attributionUpdater: GroupAttributionUpdater,
    private val textItemConverter: TextConversationItemConverter
) {

    fun convert(communicationItemEntity: CommunicationItemEntity): GroupInboundItemModel =
        GroupInboundItemModel(
            attributionUpdater.updateAttribution(communicationItemEntity.senderAddress()),
            textItemModel = textItemConverter.convert(communicationItemEntity, false, false)
        )
}
