/*
 * Turns completion callbacks from the request service into a replayed flow of consumable info-bar
 * change events. The constructor registers this listener for request code 3027 and unregister
 * removes it, so callers should call unregister when they are done. onRequestCompleted emits
 * InfoBarState.Changed only for messages whose what is 3027.
 */
package com.galvidex.textfree.call.infobars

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
 * Class used for listening for info bar changes
 */
class InfoBarChangeListener @Inject constructor(
    private val requestService: RequestService
) : RequestCompletionListener {

    /**
     * With a replay of one and DROP_OLDEST, tryEmit never suspends or fails, and a collector that
     * arrives late still receives the latest event. The ConsumableValue wrapper lets that event be
     * handled once.
     */
    private val stateFlow: MutableSharedFlow<ConsumableValue<InfoBarState>> =
        MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val infoBarFlow: SharedFlow<ConsumableValue<InfoBarState>> = stateFlow

    init {
        requestService.register(3027, this)
    }

    fun unregister() {
        requestService.unregister(3027, this)
    }

    override fun onRequestCompleted(request: Request?, message: Message?) {
        val newState: InfoBarState.Changed? = if (message != null && message.what == 3027) {
            InfoBarState.Changed
        } else {
            null
        }
        newState?.let { stateFlow.tryEmit(ConsumableValue(it)) }
    }
}
