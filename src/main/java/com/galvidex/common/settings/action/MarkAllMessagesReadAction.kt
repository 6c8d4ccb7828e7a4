/*
 * Calls the MarkAllMessagesAsRead use case through its invoke operator, with no connectivity check
 * or confirmation of its own.
 */
package com.galvidex.common.settings.action

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.communication.domain.usecases.MarkAllMessagesAsRead

/** Runs the [MarkAllMessagesAsRead] use case. */
class MarkAllMessagesReadAction(
    private val markAllMessagesAsRead: MarkAllMessagesAsRead
) : SuspendTask {

    override suspend fun execute() {
        markAllMessagesAsRead()
    }
}
