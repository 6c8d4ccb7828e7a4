/*
 * Handles a conversation-status-update push by refreshing communications, without reading anything
 * from the push extras.
 */
package com.galvidex.textfree.call.push.handlers

import android.os.Bundle
import app.messaging2.CommunicationsRefresher
import com.galvidex.textfree.call.push.PushHandler
import javax.inject.Inject

/**
 * Handles the conversation status update push.
 *
 */
class ConversationStatusUpdatePushHandler @Inject constructor(
    private val communicationsAPI: CommunicationsRefresher,
) : PushHandler {
    override suspend fun execute(extras: Bundle) {
        // Called with no arguments, while the incoming-message handler passes
        // runImmediatelyForRealTime = false.
        communicationsAPI.refreshCommunications()
    }
}
