package com.galvidex.textfree.call.push.handlers

import android.os.Bundle
import app.messaging2.CommunicationsRefresher
import com.galvidex.textfree.call.push.PushHandler
import javax.inject.Inject

/**
 * Handles the missed call push: the communications are refreshed, which brings the missed call in
 * and notifies about it.
 */
class MissedCallPushHandler @Inject constructor(
    private val communicationsAPI: CommunicationsRefresher,
) : PushHandler {

    override suspend fun execute(extras: Bundle) {
        communicationsAPI.refreshCommunications()
    }
}
