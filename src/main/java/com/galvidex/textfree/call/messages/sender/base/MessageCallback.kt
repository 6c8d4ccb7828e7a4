package com.galvidex.textfree.call.messages.sender.base

import android.os.Message

/**
 * Callback for [BaseMessageSender]. This will be registered into the [MessageSenderManager]
 * in order to receive messages from the publisher.
 */
interface MessageCallback {
    /**
     * Message handling method. Will be called in case the message is a proper one.
     */
    fun handleMessage(msg: Message)
}
