/*
 * Turns request-service callbacks for one message id into a shared flow of native ad changes. The
 * listener registers itself at construction and stays registered until unregister is called.
 */
package com.galvidex.textfree.call.inbox

import android.os.Message
import com.galvidex.base.util.Resource
import com.galvidex.common.messaging.RequestListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class NativeAdChangeListener
@Inject
constructor(
    private val requestService: RequestService
) : RequestListener {

    // A replay of one with DROP_OLDEST means tryEmit never fails, and a late collector still
    // receives the latest change.
    private val mutableFlow = MutableSharedFlow<Resource<NativeAdState>>(
        1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val flow: SharedFlow<Resource<NativeAdState>> = mutableFlow

    // 6004 is the message id sent when the native ad changes
    init {
        requestService.registerListener(6004, this)
    }

    override fun onRequestCompleted(request: Request?, message: Message?) {
        // Null messages and other ids are ignored. Every match emits the same Changed value.
        message?.takeIf { it.what == 6004 }?.let { NativeAdState.Changed }?.let {
            mutableFlow.tryEmit(Resource(it))
        }
    }

    fun unregister() {
        requestService.unregisterListener(6004, this)
    }
}
