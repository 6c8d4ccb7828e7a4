package com.galvidex.textfree.call.messaging.viewmodel

import com.galvidex.base.mvi.SuspendTask

/**
 * This interface is sealed, so every action is declared in this module and each runs as a suspend
 * task.
 */
sealed interface NewMessageAction: SuspendTask {
    override suspend fun execute()
}
