/*
 * Turns completions of three request codes from the request service into SendResult events on a
 * shared flow. The listener registers for codes 3009, 3014 and 3022 when constructed and stays
 * registered until unregister is called. onRequestCompleted maps each code to Success, Failure or
 * Pending and emits it wrapped in a ConsumableValue.
 */
package com.galvidex.textfree.call.communications

import android.os.Message
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Listens for completed requests that change communication items and emits the outcome to the [events].
 */
class CommunicationItemsChangeListener @Inject constructor(
    private val requestService: RequestService
) : RequestCompletionListener {

    /**
     * A replay of one with DROP_OLDEST means tryEmit never fails, and a late collector still
     * receives only the latest result.
     */
    private val eventFlow = MutableSharedFlow<ConsumableValue<SendResult>>(
        1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events: SharedFlow<ConsumableValue<SendResult>> = eventFlow

    init {
        requestService.addListener(3009, this)
        requestService.addListener(3014, this)
        requestService.addListener(3022, this)
    }

    fun unregister() {
        requestService.removeListener(3009, this)
        requestService.removeListener(3014, this)
        requestService.removeListener(3022, this)
    }

    override fun onRequestCompleted(request: Request?, message: Message?) {
        // A null message gives a null code, which falls to else and emits nothing.
        val code = message?.what
        val result = when (code) {
            3009 -> SendResult.Success
            3014 -> SendResult.Failure
            3022 -> SendResult.Pending
            else -> null
        }
        if (result != null) {
            eventFlow.tryEmit(ConsumableValue(result))
        }
    }
}
