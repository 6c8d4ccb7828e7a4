/*
 * Turns completed block and unblock requests into a replayed flow of results. Constructing it
 * registers for message codes 2155 and 2218 on RequestService, and delivery continues until
 * unregisterListeners is called. Each completion becomes one SyncResult.Updated wrapped in a
 * ConsumableValue.
 */
package com.galvidex.textfree.call.contacts

import android.os.Message
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.textfree.call.contacts.domain.model.ContactBlockResult
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class ContactBlockStatusChangeListener @Inject constructor(
    private val requestService: RequestService
) : RequestCompletionListener {

    /**
     * Replay 1 hands the latest result to collectors that arrive late; with DROP_OLDEST, tryEmit
     * never fails and replaces the previous result.
     */
    private val _statusFlow = MutableSharedFlow<ConsumableValue<SyncResult>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val statusFlow: Flow<ConsumableValue<SyncResult>> = _statusFlow

    init {
        requestService.registerListener(2155, this)
        requestService.registerListener(2218, this)
    }

    /**
     * Gets the status flow of contact blocking.
     *
     * @return The [Flow] of [SyncResult]
     */
    fun getStatusFlow(): Flow<ConsumableValue<SyncResult>> = statusFlow

    fun unregisterListeners() {
        requestService.unregisterListener(2155, this)
        requestService.unregisterListener(2218, this)
    }

    override fun onRequestCompleted(request: Request?, message: Message?) {
        // A null message is ignored, and codes other than the two registered ones also emit
        // nothing.
        if (message == null) return

        when (message.what) {
            // Here obj must be a Boolean; anything else emits a result flagged as a network error,
            // leaves isBlocking at its default and returns.
            2218 -> {
                val isSuccess = !MessageHelper.isIOError(message)

                val isBlocking = message.obj as? Boolean ?: run {
                    _statusFlow.tryEmit(ConsumableValue(SyncResult.Updated(isSuccess, isNetworkError = true)))
                    return
                }

                _statusFlow.tryEmit(ConsumableValue(SyncResult.Updated(isSuccess, isBlocking = isBlocking)))
            }

            // Handled the same way, but the block state comes from a ContactBlockResult in obj; an
            // obj of any other type takes the network-error path.
            2155 -> {
                val isSuccess = !MessageHelper.isIOError(message)

                val isBlocking = (message.obj as? ContactBlockResult)?.isBlocking ?: run {
                    _statusFlow.tryEmit(ConsumableValue(SyncResult.Updated(isSuccess, isNetworkError = true)))
                    return
                }

                _statusFlow.tryEmit(ConsumableValue(SyncResult.Updated(isSuccess, isBlocking = isBlocking)))
            }
        }
    }
}
