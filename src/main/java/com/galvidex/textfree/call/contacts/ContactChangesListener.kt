/*
 * Maps contact-sync message codes to ContactAction states and republishes them as a replayed flow.
 * Construction registers for 3010, 3011 and 3017, and unregisterListeners removes exactly those
 * three registrations.
 */
package com.galvidex.textfree.call.contacts

import android.os.Message
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class ContactChangesListener @Inject constructor(
    private val requestService: RequestService
) : RequestCompletionListener {

    /**
     * Keeps only the most recent action: new collectors get it at once, and a burst of completions
     * overwrites the stored value instead of blocking.
     */
    private val _changes = MutableSharedFlow<ConsumableValue<ContactAction>>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Changes to track the state of contact updates
     */
    val changes: Flow<ConsumableValue<ContactAction>> = _changes

    init {
        requestService.registerListener(3010, this)
        requestService.registerListener(3011, this)
        requestService.registerListener(3017, this)
    }

    /**
     * Emits the new contact action.
     */
    private fun emitChange(action: ContactAction?) {
        // The null check keeps unknown codes out of the flow; tryEmit cannot fail here because
        // overflow drops the oldest value.
        if (action != null) {
            _changes.tryEmit(ConsumableValue(action))
        }
    }

    /**
     * Unregisters the listeners.
     */
    fun unregisterListeners() {
        requestService.unregisterListener(3010, this)
        requestService.unregisterListener(3011, this)
        requestService.unregisterListener(3017, this)
    }

    override fun onRequestCompleted(request: Request?, message: Message?) {
        // 3010 becomes Loading, 3011 Idle and 3017 Done; a null message or any other code maps to
        // null, which emitChange drops.
        val action = when (message?.what) {
            3010 -> ContactAction.Loading
            3011 -> ContactAction.Idle
            3017 -> ContactAction.Done
            else -> null
        }
        emitChange(action)
    }
}
