package com.galvidex.textfree.call.messages.sender.base

import com.galvidex.textfree.call.beans.ConversationItem

/**
 * Listener notified of the events of a message sender.
 */
interface MessageSenderListener {

    /**
     * Called when the sending state of the message changes.
     *
     * @param success the new sending state.
     */
    fun onSendingStateChanged(success: Boolean)

    /**
     * Called to notify the [MessageSenderListener] that the message was sent.
     *
     * @param content the message sent.
     */
    fun onMessageSent(content: ConversationItem)

    /**
     * Called to notify the [MessageSenderListener] of a reset.
     */
    fun onReset()
}
