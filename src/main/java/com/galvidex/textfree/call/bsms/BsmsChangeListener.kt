/*
 * Turns the completion of three request ids on the request service into BSM state events. The ids
 * are registered when the listener is built, and the message's `what` field is mapped to a
 * BsmState. That state is wrapped in a ConsumableValue and pushed onto a shared flow that
 * collectors observe.
 */
package com.galvidex.textfree.call.bsms

import android.os.Message
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import javax.inject.Inject

class BsmsChangeListener @Inject constructor(private val requestService: RequestService) :
    RequestCompletionListener {

    /**
     * With replay 1 and DROP_OLDEST, tryEmit never fails for lack of space. A new collector also
     * receives the most recent event.
     */
    private val mutableEvents: MutableSharedFlow<ConsumableValue<BsmState>> = MutableSharedFlow(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: SharedFlow<ConsumableValue<BsmState>> = mutableEvents

    init {
        // Request ids whose completion is turned into a BSM state event
        requestService.registerListener(3007, this)
        requestService.registerListener(3008, this)
        requestService.registerListener(3030, this)
    }

    /**
     * This must name the same ids that init registered, or the service keeps a reference to this
     * listener.
     */
    fun unregister() {
        requestService.unregisterListener(3007, this)
        requestService.unregisterListener(3008, this)
        requestService.unregisterListener(3030, this)
    }

    override fun onRequestCompleted(request: Request?, message: Message?) {
        val event = when (message?.what) {
            3007 -> BsmState.BsmCreatedState
            3008 -> BsmState.BsmUpdatedState
            3030 -> BsmState.BsmDeletedState
            else -> null
        }

        // A null message or an unmapped `what` emits nothing.
        event?.let { mutableEvents.tryEmit(ConsumableValue(it)) }
    }
}
