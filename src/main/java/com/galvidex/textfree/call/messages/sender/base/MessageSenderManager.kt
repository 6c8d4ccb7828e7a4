package com.galvidex.textfree.call.messages.sender.base

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Routes the message sending events (by [Message.what]) to the [MessageCallback]s registered for
 * them, and runs sending work on its own sender thread.
 *
 * Every manager and [MessageHandler] share one registry, so an event published through any
 * [MessageHandler] reaches every callback registered with any manager.
 */
class MessageSenderManager private constructor() {

    private val senderHandler: Handler by lazy {
        val thread = HandlerThread(SENDER_THREAD_NAME)
        thread.start()
        Handler(thread.looper)
    }

    /**
     * Registers [callback] for the events with code [what]. Registering the same callback again
     * for a code has no effect.
     */
    fun registerHandler(what: Int, callback: MessageCallback) {
        callbacks.getOrPut(what) { CopyOnWriteArraySet() }.add(callback)
    }

    fun unregisterHandler(what: Int, callback: MessageCallback) {
        callbacks[what]?.remove(callback)
    }

    /**
     * Runs [block] on the sender thread, after the work already queued there.
     */
    fun postToSenderThread(block: () -> Unit) {
        senderHandler.post(block)
    }

    /**
     * Delivers the published events to the registered callbacks on the main thread.
     */
    class MessageHandler internal constructor() {

        private val mainHandler = Handler(Looper.getMainLooper())

        fun sendMessage(msg: Message) {
            mainHandler.post { dispatch(msg) }
        }
    }

    companion object {
        private const val SENDER_THREAD_NAME = "MessageSenderThread"

        private val callbacks = ConcurrentHashMap<Int, CopyOnWriteArraySet<MessageCallback>>()

        @JvmStatic
        fun create(): MessageSenderManager = MessageSenderManager()

        @JvmStatic
        fun createMessageHandler(): MessageHandler = MessageHandler()

        private fun dispatch(msg: Message) {
            callbacks[msg.what]?.forEach { callback -> callback.handleMessage(msg) }
        }
    }
}
