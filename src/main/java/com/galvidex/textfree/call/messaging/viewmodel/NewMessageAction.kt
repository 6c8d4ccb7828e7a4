package com.galvidex.textfree.call.messaging.viewmodel

import com.galvidex.base.mvi.SuspendTask

/**
 * An action of the new-message screen; each runs as a suspend task.
 */
interface NewMessageAction: SuspendTask {
    override suspend fun execute()
}
