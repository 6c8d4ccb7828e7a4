/*
 * Declares one suspending execute method, so callers must invoke it from a coroutine.
 */
package com.galvidex.base.mvi

interface SuspendTask {
    suspend fun execute()
}
