/*
 * Handles a reply typed into a message notification. It first marks the address's conversation as
 * read, then sends the reply unless outbound communications are blocked. Finally it hands the
 * reply to the notification presenter. Nothing happens when the message or address is empty.
 */
package com.galvidex.textfree.call.notifications

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType
import com.galvidex.common.communication.domain.usecases.GetThreadIdForAddress
import com.galvidex.common.communication.domain.usecases.UpdateCommunicationThreadStatus
import com.galvidex.common.communication.domain.usecases.UpdateCommunicationThreadStatus.UpdateThreadParam
import com.galvidex.common.communication.domain.usecases.UpdateCommunicationThreadStatus.UpdateType
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.communications.OutboundCommunicationsRestrictionChecker
import com.galvidex.textfree.call.util.group.GroupUtils
import app.messaging2.CommunicationsRefresher
import com.galvidex.textfree.call.notifications.common.presentation.NotificationPresenter
import javax.inject.Inject

class AddNotificationReply @Inject constructor(
    private val messagesNotificationPresentation: NotificationPresenter,
    private val outboundCommunicationsRestrictionChecker: OutboundCommunicationsRestrictionChecker,
    private val groupUtils: GroupUtils,
    private val communicationsAPI: CommunicationsRefresher,
    private val analytics: AnalyticsLogger2,
    private val updateCommunicationThreadStatus: UpdateCommunicationThreadStatus,
    private val getThreadIdForAddress: GetThreadIdForAddress
) {

    /**
     * Looks up the thread id for the E.164 address and updates that thread to READ. It suspends
     * until both steps finish.
     */
    private suspend fun markMessageAsRead(addressE164: String) {
        val conversationId = getThreadIdForAddress.getThreadId(addressE164)

        updateCommunicationThreadStatus(
            UpdateThreadParam(conversationId, UpdateType.READ)
        )
    }

    /**
     * Builds an outgoing conversation item from the text, timestamp and address, with the
     * remaining fields fixed. The item is sent, and a TECHNICAL analytics event is logged after
     * the send call.
     */
    private fun sendReplyMessage(message: String, timestamp: Long, contactAddress: String) {
        val conversationItem = ConversationItem(
            contactAddress, 1, 1,
            2, message, timestamp, null, 1, null, null
        )
        // Multi-recipient addresses must be flagged as group items before sending.
        if (groupUtils.isMultiRecipientAddress(contactAddress)) {
            conversationItem.setIsGroupItem(true)
        }

        communicationsAPI.sendMessage(conversationItem)
        analytics.logEvent(AnalyticType.TECHNICAL, "Reply from Notifications")
    }

    /**
     * Handles notification reply operations asynchronously.
     */
    suspend fun replyToNotification(
        message: String,
        notificationTypeId: Int,
        currentTime: Long,
        contactAddressE164: String,
        accountId: String
    ) {
        // Both the message and the address must be non-empty. Otherwise the thread stays unread
        // and the presenter is not told.
        if (message.isNotEmpty() && contactAddressE164.isNotEmpty()) {
            // first mark the message as read
            markMessageAsRead(contactAddressE164)

            // When communications are blocked, the reply is not sent. The thread is still marked
            // read and the reply is still posted to the presenter.
            if (!outboundCommunicationsRestrictionChecker.accountHasBlockedCommunications(false)) {
                sendReplyMessage(message, currentTime, contactAddressE164)
            }

            // pass the reply on to the notification presentation
            messagesNotificationPresentation.postReply(
                message,
                notificationTypeId,
                currentTime,
                "${contactAddressE164}_$accountId"
            )
        }
    }
}
