/*
 * Turns request-service completions for five message ids into a shared flow of settings events.
 * The listener registers itself during construction. It stays registered until its owner calls
 * unregisterListeners. Each completed message becomes a consumable event that carries its what
 * value, an error flag and its second argument.
 */
package com.galvidex.common.settings

import android.os.Message
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.common.settings.viewmodel.SettingsEvent
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Exposes the SharedFlow object of settings request messages
 */
open class SettingsRequestsListener @Inject constructor(
    private val requestService: RequestService
) : RequestCompletionListener {

    /**
     * Keeps only the latest event. Replay 1 hands that event to new collectors. DROP_OLDEST lets
     * tryEmit replace the held event instead of failing when no collector has taken it.
     */
    private val mutableResults = MutableSharedFlow<ConsumableValue<SettingsEvent.MessageReceived>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val results: SharedFlow<ConsumableValue<SettingsEvent.MessageReceived>> = mutableResults

    init {
        // This open method runs from the constructor, so a subclass override executes before the
        // subclass's own properties are initialized.
        registerListeners()
    }

    protected open fun registerListeners() {
        requestService.apply {
            registerListener(2174, this@SettingsRequestsListener)
            registerListener(2185, this@SettingsRequestsListener)
            registerListener(2188, this@SettingsRequestsListener)
            registerListener(1067, this@SettingsRequestsListener)
            registerListener(1021, this@SettingsRequestsListener)
        }
    }

    /**
     * Keep this id list in step with registerListeners, so that each registration is undone.
     */
    open fun unregisterListeners() {
        requestService.apply {
            unregisterListener(2174, this@SettingsRequestsListener)
            unregisterListener(2185, this@SettingsRequestsListener)
            unregisterListener(2188, this@SettingsRequestsListener)
            unregisterListener(1067, this@SettingsRequestsListener)
            unregisterListener(1021, this@SettingsRequestsListener)
        }
    }

    override fun onRequestCompleted(request: Request?, msg: Message?) {
        // A null message emits nothing.
        msg?.apply {
            // A negative arg1 marks an error: -1 gives isError true, and 0 gives false.
            mutableResults.tryEmit(
                ConsumableValue(
                    SettingsEvent.MessageReceived(
                        what = msg.what,
                        isError = msg.arg1 < 0,
                        extraArg = msg.arg2,
                    )
                )
            )
        }
    }
}
