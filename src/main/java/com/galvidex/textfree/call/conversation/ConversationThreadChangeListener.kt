/*
 * Turns request-service completions into conversation thread events on a shared flow. Construction
 * registers the listener for messages 3021 and 3013, and it stays registered until unregister is
 * called. Each matching completion is mapped to ThreadChanged or ThreadRemoved and emitted wrapped
 * in a ConsumableValue.
 */
package com.galvidex.textfree.call.conversation

import android.os.Message
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import javax.inject.Inject

/**
 * Listens for conversation thread changes
 */
class ConversationThreadChangeListener @Inject constructor(
    private val requestService: RequestService,
) : RequestCompletionListener {

    /**
     * A replay of 1 hands the latest event to a new collector. DROP_OLDEST means tryEmit always
     * succeeds, replacing the oldest buffered event instead of suspending.
     */
    private val changeChannel: MutableSharedFlow<ConsumableValue<ConversationThreadEvent>> = MutableSharedFlow(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    init {
        requestService.register(3021, this)
        requestService.register(3013, this)
    }

    /**
     * A shared flow that listens for any changes in the conversation list
     */
    val changes: SharedFlow<ConsumableValue<ConversationThreadEvent>> = changeChannel

    /**
     * Unregisters the request completion listener.
     */
    fun unregister() {
        requestService.unregister(3021, this)
        requestService.unregister(3013, this)
    }

    override fun onRequestCompleted(request: Request?, msg: Message?) {
        // A null message, or any other what value, gives no event.
        val event = when (msg?.what) {
            3021 -> {
                ConversationThreadEvent.ThreadChanged
            }
            3013 -> {
                ConversationThreadEvent.ThreadRemoved
            }
            else -> {
                null
            }
        }

        event?.let {
            changeChannel.tryEmit(ConsumableValue(event))
        }
    }
}
