package com.galvidex.textfree.call.app

/**
 * Interface describing an action to be executed in a coroutine context without returning a value.
 */
interface CoroutineAction {
    /**
     * Suspends, so callers must run it from a coroutine or suspend function.
     */
    suspend operator fun invoke()
}
