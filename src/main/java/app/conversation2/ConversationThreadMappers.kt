/*
 * Maps between the stored ConversationThreadEntity and the ConversationThread model in both
 * directions. It copies fields directly, except for the draft media URL rename and the draft type
 * conversion.
 */
package app.conversation2

import app.broadcast.ConversationThreadEntity
import conversation.mapping.toConversationType
import conversation.mapping.toThreadType

/**
 * A null unreadCount from the entity becomes 0. A round trip through toThreadEntity therefore
 * writes 0 instead of null.
 */
fun ConversationThreadEntity.toConversationThread(): ConversationThread = ConversationThread(
    id = id,
    accountId = accountId,
    address = address,
    groupId = groupId,
    latestConversationItemId = latestConversationItemId,
    draftMessage = draftMessage,
    draftImageUrl = draftMediaUrl,
    draftMessageType = draftMessageType?.toConversationType(),
    unreadCount = unreadCount ?: 0,
    serverHasUnread = serverHasUnread,
    threadType = threadType,
    lastReadTime = lastReadTime,
)

/**
 * draftImageUrl is written to draftMediaUrl. A null draftMessageType stays null instead of going
 * through toThreadType.
 */
fun ConversationThread.toThreadEntity(): ConversationThreadEntity = ConversationThreadEntity(
    id = id,
    accountId = accountId,
    address = address,
    groupId = groupId,
    latestConversationItemId = latestConversationItemId,
    draftMessage = draftMessage,
    draftMediaUrl = draftImageUrl,
    draftMessageType = draftMessageType?.toThreadType(),
    unreadCount = unreadCount,
    serverHasUnread = serverHasUnread,
    threadType = threadType,
    lastReadTime = lastReadTime,
)
