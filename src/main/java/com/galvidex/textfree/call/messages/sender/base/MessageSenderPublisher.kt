package com.galvidex.textfree.call.messages.sender.base

import android.os.Message
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.communications.OutboundCommunicationsRestrictionChecker
import com.galvidex.textfree.call.util.MessageFactory
import javax.inject.Inject

/**
 * Publisher for [MessageSenderListener]. It notifies the subscribers interested on events related
 * to message sending, like marking the message as `SENT` or message not sent.
 *
 * @property messageHandler handles all the publishing notifications
 * @property requestService sends the status messages
 * @property messageFactory creates instances of Message
 */
class MessageSenderPublisher @Inject constructor(
    private val messageHandler: MessageSenderManager.MessageHandler,
    private val requestService: RequestService,
    private val messageFactory: MessageFactory,
    private val outboundCommunicationsRestrictionChecker: OutboundCommunicationsRestrictionChecker
) {

    /**
     * Called to publish a status message.
     *
     * @param arg1 the status message.
     * @param obj any data associated with the given message.
     */
    fun publishStatus(arg1: Int, obj: Any? = null) {
        val msg = messageFactory.obtainMessage()
        // Status message code
        msg.what = 4046
        // The status code the receiver reads.
        msg.arg1 = arg1

        // Leaves the message's obj untouched when no data is given.
        obj?.let { msg.obj = obj }

        // Status goes through requestService rather than the handler that the other publish
        // methods use.
        requestService.sendMessage(msg)
    }

    /**
     * Called to publish that a new message was sent, unless outbound communications are blocked.
     *
     * @param newConversationItem the message to process.
     */
    suspend fun publishMessageSent(newConversationItem: ConversationItem) {
        // While the account is blocked nothing is published, so the listener gets no onMessageSent
        // for the item.
        if (!outboundCommunicationsRestrictionChecker.accountHasBlockedCommunications(false)) {
            val message = messageFactory.obtainMessage()
            // Message sent
            message.what = 0
            // A non-null obj is what makes handleMessage call onReset and onMessageSent.
            message.obj = newConversationItem
            messageHandler.sendMessage(message)
        }
    }

    /**
     * Called to publish a reset signal for the [MessageSenderListener].
     */
    fun publishReset() {
        val message = messageFactory.obtainMessage()
        // Reset
        message.what = 3
        messageHandler.sendMessage(message)
    }

    /**
     * Called to publish the sending state of the message.
     *
     * @param status the new state of the sender.
     */
    fun publishSendingState(status: Boolean) {
        val msg = messageFactory.obtainMessage()

        // Sending done or sending in process
        msg.what = if (status)
            // These codes must match those in handleMessage and registerHandlers: 1 is in
            // progress, 2 is done.
            2
        else
            1

        messageHandler.sendMessage(msg)
    }
}
