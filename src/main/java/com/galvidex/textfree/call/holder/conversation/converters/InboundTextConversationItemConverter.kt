/*
 * Wraps the text model from TextConversationItemConverter in an InboundTextConversationItemModel.
 * Both previous-item flags are passed as false, so the nested UI model always has
 * needsTimeSeparator set to true.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import app.conversation.model.InboundTextConversationItemModel
import app.conversation2.CommunicationItem
import javax.inject.Inject

class InboundTextConversationItemConverter @Inject constructor(
    private val textConversationItemConverter: TextConversationItemConverter
) {

    fun convert(communicationItem: CommunicationItem): InboundTextConversationItemModel {
        return textConversationItemConverter.convert(
            communicationItem, false, false
        ).let(::InboundTextConversationItemModel)
    }

}
