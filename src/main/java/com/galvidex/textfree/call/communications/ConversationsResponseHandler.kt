package com.galvidex.textfree.call.communications

import app.account.Account2
import com.galvidex.common.messaging.RequestService
import com.galvidex.pingerrestrequest.conversations.model.ConversationObject
import communications.ConversationThreadDao
import javax.inject.Inject
import logging.Logger2

/**
 * Handles conversation responses
 */
class ConversationsResponseHandler @Inject constructor(
    private val communicationsResponseHandler: CommunicationsResponseHandler,
    private val conversationThreadRepository: ConversationThreadDao,
    private val requestService: RequestService
) {

    /**
     * Handles the downloaded conversations
     *
     * @param conversations list of downloaded conversations
     * @param shouldShowNotifications should notifications be shown for the new conversations
     * @param account selected account
     */
    suspend fun handleDownloadedConversations(
        conversations: List<ConversationObject>,
        shouldShowNotifications: Boolean,
        account: Account2
    ) {
        Logger2.logd("ConversationResponseHandler size of downloaded conversations = ${conversations.size}")
        // An empty download returns before any database work, so 3009 is not sent.
        if (conversations.isEmpty()) {
            return
        }
        // Calculate what needs to be updated in our db
        val currentUnreadIds = conversations.mapNotNull {
            // Collects the inbox previewable communication's id, not a conversation id, for every
            // conversation flagged unread.
            if (it.hasUnreadCommunications) {
                it.inboxPreviewableCommunication.id
            } else {
                null
            }
        }
        // compare timestamps of last communication vs inbox shown one
        // to check if there's new communication in conversation
        val cachedChangedIds = conversations.mapNotNull { conversationObject ->
            if (conversationObject.inboxPreviewableCommunication.timeCreated != conversationObject.lastCommunicationCreationDate) {
                // Differing timestamps mean a newer communication exists than the previewed one.
                // For example, preview at 1000 and last at 2000 adds this id.
                conversationObject.inboxPreviewableCommunication.id
            } else {
                null
            }
        }

        // handle the inbox previewable communications of the conversations
        communicationsResponseHandler.handleDownloadedCommunications(
            conversations.map { conversation -> conversation.inboxPreviewableCommunication },
            shouldCheckReceivedMessages = true,
            shouldShowNotifications = shouldShowNotifications,
            account = account
        )

        // Update our conversation ids with currentUnreadIds
        conversationThreadRepository.updateServerUnread(currentUnreadIds, true)
        // Reset the cached flags for conversations whose newest communication is not the inbox previewable one
        conversationThreadRepository.setNewestHistoryCachedForIds(cachedChangedIds, false)
        // Sent only after both repository updates finish. CommunicationItemsChangeListener maps
        // 3009 to SendResult.Success.
        requestService.send(3009)
    }

    companion object
}
