/*
 * Maps a communication entity, plus its position among voicemails, to a VoicemailItem, taking
 * media id, duration and read state from the entity.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import communication.CommunicationItemEntity
import conversationitems.VoicemailItem
import javax.inject.Inject

class VoiceMailConversationItemHolderConverter @Inject constructor(
    private val conversationItemModelConverter: ConversationItemModelConverter,
) {
    /**
     * Any direction value other than 5 counts as incoming. A null media id becomes an empty id
     * string, and isVoicemailReady simply mirrors the read flag.
     */
    fun convert(communicationItemEntity: CommunicationItemEntity, voicemailPosition: Int) =
        VoicemailItem(
            isIncoming = communicationItemEntity.getDirection() != 5,
            voicemailPosition = voicemailPosition,
            id = communicationItemEntity.getMediaId().orEmpty(),
            duration = communicationItemEntity.getDuration(),
            isVoicemailReady = communicationItemEntity.isRead(),
            base = conversationItemModelConverter.convert(communicationItemEntity, false, false)
        )
}
