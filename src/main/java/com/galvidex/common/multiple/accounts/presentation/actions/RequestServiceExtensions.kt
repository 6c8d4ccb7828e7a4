package com.galvidex.common.multiple.accounts.presentation.actions

import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Bridges the callback-based [RequestService] to a Kotlin Coroutines [Flow].
 * Listens for a specific [what] code and emits it to the flow.
 * **Cleanup** is guaranteed by [awaitClose], which unregisters the listener when
 * the flow is closed.
 */
fun RequestService.flowOf(what: Int): Flow<Int> = callbackFlow {
    val listener = RequestCompletionListener { _, message ->
        if (message?.what == what) {
            // The listener callback cannot suspend, so it uses trySendBlocking. It checks
            // message.what again even though it is registered under the same code.
            trySendBlocking(what)
        }
    }

    registerListener(what, listener)
    awaitClose { unregisterListener(listener) }
}
