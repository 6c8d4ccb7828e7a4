/*
 * Turns completed requests of type 2037 from the RequestService into a stream of ConnectionQuality
 * values. The listener registers as soon as it is constructed and stays registered until
 * unregister is called.
 */
package com.galvidex.textfree.call.voice

import android.os.Message
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.voice.ConnectionQuality
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class PhoneNetworkQualityListener @Inject constructor(
    private val requestService: RequestService
) : RequestCompletionListener {

    /**
     * replay = 1 gives a new collector the latest quality at once, and DROP_OLDEST lets tryEmit
     * always succeed by discarding old values instead of suspending.
     */
    private val _qualityFlow = MutableSharedFlow<ConnectionQuality>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val qualityFlow: SharedFlow<ConnectionQuality> = _qualityFlow

    init {
        requestService.registerListener(2037, this)
    }

    fun unregister() {
        requestService.unregisterListener(2037, this)
    }

    override fun onRequestCompleted(request: Request?, message: Message?) {
        // A null message, a different what, or an obj that is not a ConnectionQuality all yield
        // null, so nothing is emitted.
        val quality = message?.let { msg ->
            if (msg.what != 2037) {
                null
            } else {
                msg.obj as? ConnectionQuality
            }
        }
        quality?.let { _qualityFlow.tryEmit(it) }
    }
}
