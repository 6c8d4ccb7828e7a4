/*
 * Turns completions of three request ids from RequestService into NativeAdChangeEvent values on a
 * shared flow, the same way InboxRequestsListener does for inbox requests. Registration happens on
 * construction, and unregisterListeners detaches it.
 */
package com.galvidex.textfree.call.inbox

import android.os.Message
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class NativeAdChangesListener @Inject constructor(
    private val requestService: RequestService
) : RequestCompletionListener {

    /**
     * A replay of one with DROP_OLDEST keeps tryEmit from failing and hands new collectors only
     * the most recent ad event.
     */
    private val _nativeAdEvents = MutableSharedFlow<ConsumableValue<NativeAdChangeEvent>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val eventFlow: SharedFlow<ConsumableValue<NativeAdChangeEvent>> = _nativeAdEvents

    init {
        // Request ids handled in onRequestCompleted
        requestService.registerListener(6004, this)
        requestService.registerListener(6005, this)
        requestService.registerListener(6006, this)
    }

    /**
     * Must list the same ids as init, or this instance stays registered for any that are missing.
     */
    fun unregisterListeners() {
        requestService.unregisterListener(6004, this)
        requestService.unregisterListener(6005, this)
        requestService.unregisterListener(6006, this)
    }

    override fun onRequestCompleted(request: Request?, completeMessage: Message?) {
        // Ids other than the three registered, or a null message, map to null, so nothing is
        // emitted.
        val event = when (completeMessage?.what) {
            6006 -> NativeAdChangeEvent.NativeAdFailedEvent
            6005 -> NativeAdChangeEvent.NativeAdRemovedEvent
            6004 -> NativeAdChangeEvent.NativeAdLoadedEvent
            else -> null
        }
        event?.let {
            _nativeAdEvents.tryEmit(ConsumableValue(it))
        }
    }
}
