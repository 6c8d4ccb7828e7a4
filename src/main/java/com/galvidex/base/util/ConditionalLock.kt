package com.galvidex.base.util

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A conditional lock that wraps a [Mutex] and allows conditional usage based on configuration.
 *
 * When [enabled] is false, no [Mutex] is created and [runWithMutex] returns without running
 * the provided code.
 */
open class ConditionalLock {

    /**
     * Lazy so that enabled is first read on the first runWithMutex call, after a subclass override
     * is initialised. Later changes to enabled are ignored.
     */
    private val lazyMutex = lazy { if (enabled) Mutex() else null }

    private val mutex get() = lazyMutex.value

    /**
     * Indicates whether the mutex should be active based on the current configuration.
     * Override this property to change the enabling/disabling logic.
     *
     * By default, this returns true.
     */
    open val enabled: Boolean = true

    /**
     * Executes [operation] while holding the mutex if enabled; does nothing if disabled.
     *
     * @param owner unused
     * @param operation the suspending function to execute
     */
    suspend fun runWithMutex(owner: Any?, operation: suspend () -> Unit) {
        // When disabled, operation is skipped entirely rather than run unlocked.
        val currentMutex = mutex ?: return // Early return if disabled

        // Calls queue on this one Mutex, which is not reentrant. Nested use from inside operation
        // would suspend forever.
        currentMutex.withLock {
            operation.invoke()
        }
    }
}
