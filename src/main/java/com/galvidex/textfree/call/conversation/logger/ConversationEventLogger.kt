/*
 * Sends a "Conversation to Inbox" event with an empty JSON payload through the injected request
 * provider under the log_event_json request name.
 */
package com.galvidex.textfree.call.conversation.logger

import com.galvidex.pingerrestrequest.PRRRequestProvider

import app.metrics.LogEventJSONParam

import javax.inject.Inject

import org.json.JSONObject

class ConversationEventLogger @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider
) {
    fun logConversationToInbox() {
        val event = LogEventJSONParam("Conversation to Inbox", JSONObject())
        prrRequestProvider.sendRequest("log_event_json", event)
    }
}
