package com.galvidex.textfree.call.push.handlers

import android.os.Bundle
import app.messaging2.CommunicationsRefresher
import com.galvidex.textfree.call.push.PushHandler
import javax.inject.Inject

/**
 * Handles the push telling that all conversations were marked as read elsewhere: the
 * communications are refreshed, which brings their read state here.
 */
class MarkAllAsReadPushHandler @Inject constructor(
    private val communicationsAPI: CommunicationsRefresher,
) : PushHandler {

    override suspend fun execute(extras: Bundle) {
        communicationsAPI.refreshCommunications()
    }
}
