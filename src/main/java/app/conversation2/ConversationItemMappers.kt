/*
 * Converts an insertion model into the stored item entity, mostly copying fields one to one while
 * renaming or narrowing a few.
 */
package app.conversation2

import app.broadcast.ConversationItemEntity

/**
 * name, addressType and isGroupItem are not carried over. isSpamRisk becomes spamInfo 1 or 0, and
 * messageType keeps only its value or null.
 */
fun ConversationItemInsertionModel.toEntity(): ConversationItemEntity = ConversationItemEntity(
    messageId = id,
    transportMethod = method,
    serverExternalId = serverExternalId,
    direction = direction,
    messageText = messageText,
    groupLocalId = if (groupLocalId > 0L) {
        groupLocalId
    } else {
        null
    },
    syncState = syncState,
    timestamp = timestamp,
    serverCreationTime = serverCreationTime,
    duration = duration,
    connected = connected,
    mediaUrl = mediaUrl,
    mediaType = mediaType.toContentType(),
    localMediaPath = localVideoPath,
    messageState = messageState,
    messageType = messageType?.value,
    address = address,
    errorCode = errorCode,
    errorMessage = errorMessage,
    teamMemberRegisterNumber = teamMemberRegisterNumber,
    teamMemberName = teamMemberName,
    spamInfo = if (isSpamRisk) 1 else 0,
    threadId = threadId,
    fileName = fileName,
)
