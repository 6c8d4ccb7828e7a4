package com.galvidex.permissions

import java.util.concurrent.atomic.AtomicInteger

internal object PermissionCallbackRegistry {
    /**
     * Codes start at 100 and rise by one per registration, so each request gets its own code.
     */
    private val requestCodeCounter = AtomicInteger(100)
    private val pendingCallbacks: MutableMap<Int, PermissionResultCallbacks> = mutableMapOf()

    /**
     * Returns null for an unknown or already taken code; the entry is removed either way.
     */
    fun takeCallbacks(requestCode: Int) = pendingCallbacks[requestCode].also { pendingCallbacks.remove(requestCode) }

    /**
     * Registers the user-defined callbacks
     *
     * @param callbacks a [PermissionResultCallbacks] instance containing the user-defined callbacks to be executed according to the result of the Android dialog's result
     */
    fun registerCallbacks(callbacks: PermissionResultCallbacks) = with(requestCodeCounter) {
        getAndIncrement().also { requestCode ->
            pendingCallbacks[requestCode] = callbacks
        }
    }
}
