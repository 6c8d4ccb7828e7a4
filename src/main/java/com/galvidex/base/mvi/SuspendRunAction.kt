/*
 * Adapts a suspend lambda to SuspendTask, so execute just awaits it.
 */
package com.galvidex.base.mvi

class SuspendRunAction(
    private val run: suspend () -> Unit
) : SuspendTask {
    override suspend fun execute() {
        run()
    }
}
