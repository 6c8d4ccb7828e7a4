/*
 * Turns conversation entities into CommunicationItem display items. Each entity's kind, direction
 * and status go to ConversationItemTypeRetriever, and the returned number picks one of six
 * converters. Entities whose number has no converter are dropped.
 */
package com.galvidex.textfree.call.conversation.domain.converters

import com.galvidex.textfree.call.conversation.ConversationItemTypeRetriever
import com.galvidex.textfree.call.holder.conversation.converters.CallEventItemConverter
import com.galvidex.textfree.call.holder.conversation.converters.GroupConversationItemInboundConverter
import com.galvidex.textfree.call.holder.conversation.converters.GroupConversationItemOutboundConverter
import com.galvidex.textfree.call.holder.conversation.converters.InboundTextConversationItemConverter
import com.galvidex.textfree.call.holder.conversation.converters.OutboundTextConversationItemConverter
import com.galvidex.textfree.call.holder.conversation.converters.VoicemailEventItemConverter
import javax.inject.Inject
import ko.ConversationEntity
import op.CommunicationItem

class CommunicationItemConverter @Inject constructor(
    private val conversationItemTypeRetriever: ConversationItemTypeRetriever,
    private val inboundTextConversationItemConverter: InboundTextConversationItemConverter,
    private val outboundTextConversationItemConverter: OutboundTextConversationItemConverter,
    private val groupConversationItemInboundConverter: GroupConversationItemInboundConverter,
    private val groupConversationItemOutboundConverter: GroupConversationItemOutboundConverter,
    private val callEventItemConverter: CallEventItemConverter,
    private val voicemailEventItemConverter: VoicemailEventItemConverter
) {

    /**
     * The result keeps input order but can be shorter than the input. For example, entities typed
     * [0, 9, 5] give two items: the 9 maps to null and is filtered out. The index passed for the
     * voicemail entity is its input position, 2, not its output position, 1.
     */
    fun convertEntities(entities: List<ConversationEntity>): List<CommunicationItem> {
        return entities.mapIndexed { index: Int, item: ConversationEntity ->
            when (val itemType = conversationItemTypeRetriever.retrieve(item.kind(), item.direction(), item.status())) {
                0 -> {
                    inboundTextConversationItemConverter.convert(item)
                }

                1 -> {
                    outboundTextConversationItemConverter.convert(item)
                }

                3 -> {
                    groupConversationItemInboundConverter.convert(item)
                }

                6 -> {
                    groupConversationItemOutboundConverter.convert(item)
                }

                10 -> {
                    callEventItemConverter.convert(item)
                }

                // Types 5 and 7 share one converter. It receives itemType so it can tell the two
                // apart, and it also receives the entity's index in the input list.
                5, 7 -> {
                    voicemailEventItemConverter.convert(item, index, itemType)
                }

                else -> null
            }
        }.filterNotNull()
    }
}
