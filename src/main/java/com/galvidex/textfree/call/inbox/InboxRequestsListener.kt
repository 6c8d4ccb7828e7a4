/*
 * Turns completions of five request ids from RequestService into InboxRequestEvent values on a
 * shared flow. Construction registers for the ids, and onRequestCompleted maps each message's what
 * to one event. The listener stays registered until unregisterListeners is called, since nothing
 * else here detaches it.
 */
package com.galvidex.textfree.call.inbox

import android.os.Message
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class InboxRequestsListener @Inject constructor(
    private val requestService: RequestService
) : RequestCompletionListener {

    /**
     * One replay slot with DROP_OLDEST means tryEmit never fails and a late collector gets only
     * the latest event. For example, if two events arrive before anyone collects, only the second
     * is replayed.
     */
    private val _requestEvents = MutableSharedFlow<ConsumableValue<InboxRequestEvent>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val eventFlow: SharedFlow<ConsumableValue<InboxRequestEvent>> = _requestEvents

    init {
        // Request ids handled in onRequestCompleted
        requestService.registerListener(2151, this)
        requestService.registerListener(1051, this)
        requestService.registerListener(2089, this)
        requestService.registerListener(1001, this)
        requestService.registerListener(4048, this)
    }

    /**
     * Must list the same ids as init, or this instance stays registered for any that are missing.
     */
    fun unregisterListeners() {
        requestService.unregisterListener(2151, this)
        requestService.unregisterListener(1051, this)
        requestService.unregisterListener(2089, this)
        requestService.unregisterListener(1001, this)
        requestService.unregisterListener(4048, this)
    }

    override fun onRequestCompleted(request: Request?, completeMessage: Message?) {
        // A null message gives a null what, which matches no branch, so nothing is emitted.
        val event = when (completeMessage?.what) {
            2151 -> InboxRequestEvent.InboxSuccessEvent
            1051 -> InboxRequestEvent.InboxDataEvent
            2089 -> InboxRequestEvent.InboxBsmEvent
            // isSuccess is true unless MessageHelper reports the message as an I/O error.
            1001 -> InboxRequestEvent.AuthStateChange(!MessageHelper.isIOError(completeMessage))
            4048 -> InboxRequestEvent.InboxRefreshEvent
            else -> null
        }
        event?.let {
            _requestEvents.tryEmit(ConsumableValue(it))
        }
    }
}
