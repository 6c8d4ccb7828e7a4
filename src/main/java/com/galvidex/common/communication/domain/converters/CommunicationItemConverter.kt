/*
 * Maps a stored conversation-item record to the CommunicationItem domain object, field by field.
 * Nullable record fields get fixed defaults, integer flags become booleans when they equal 1, and
 * enum-like values are resolved through their fromValue or fromContentType helpers. The reactions
 * variant delegates to the plain conversion using the wrapped item.
 */
package com.galvidex.common.communication.domain.converters

import app.broadcast.ConversationItemEntity
import app.broadcast.ConversationItemWithReactions
import app.broadcast.MessageDirection
import app.conversation2.CommunicationItem
import app.conversation2.CommunicationMethod
import app.conversation2.MessageState
import app.conversation2.MessageType2
import app.conversation2.fromContentType
import javax.inject.Inject

class CommunicationItemConverter @Inject constructor() {
    fun toCommunicationItem(conversationItemEntity: ConversationItemEntity): CommunicationItem {
        // The defaults for missing values are: thread id -1, direction OUT, empty text and
        // address, and zero timestamp and duration. connected and isSpamRisk are true only when
        // the stored integer is exactly 1, so 0, 2 or null all give false.
        return CommunicationItem(
            id = conversationItemEntity.messageId,
            threadId = conversationItemEntity.threadId ?: -1L,
            method = CommunicationMethod.fromValue(conversationItemEntity.transportMethod),
            serverExternalId = conversationItemEntity.serverExternalId,
            direction = conversationItemEntity.direction ?: MessageDirection.OUT,
            messageText = conversationItemEntity.messageText ?: "",
            groupLocalId = conversationItemEntity.groupLocalId,
            syncState = conversationItemEntity.syncState,
            timestamp = conversationItemEntity.timestamp ?: 0L,
            serverCreationTime = conversationItemEntity.serverCreationTime,
            duration = conversationItemEntity.duration ?: 0L,
            connected = conversationItemEntity.connected == 1,
            mediaUrl = conversationItemEntity.mediaUrl,
            mediaType = conversationItemEntity.mediaType.fromContentType(),
            error = conversationItemEntity.errorCode,
            errorMessage = conversationItemEntity.errorMessage,
            messageState = MessageState.fromValue(conversationItemEntity.messageState),
            messageType = MessageType2.fromValue(conversationItemEntity.messageType),
            address = conversationItemEntity.address ?: "",
            localMediaPath = conversationItemEntity.localMediaPath,
            teamMemberRegisterNumber = conversationItemEntity.teamMemberRegisterNumber,
            teamMemberName = conversationItemEntity.teamMemberName,
            isSpamRisk = conversationItemEntity.spamInfo == 1
        )
    }

    /**
     * Any reactions held by the wrapper are dropped; only the embedded conversation item is
     * converted.
     */
    fun toCommunicationItemWithReactions(conversationItemWithReactions: ConversationItemWithReactions): CommunicationItem {
        return toCommunicationItem(conversationItemWithReactions.conversationItem)
    }
}
