package com.galvidex.textfree.call.net.requests.my

import app.metrics.LogEventJSONParam
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.voice.LogEvent
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Hands log events to the server's event log through the "log_event_json" request: the data
 * warehouse analytics events and the softphone's own log events. Each send is fire-and-forget.
 */
@Singleton
class LogManagerConnector @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
) {

    /**
     * Sends one named event with its data.
     */
    fun sendEvent(eventName: String, eventData: JSONObject) {
        prrRequestProvider.sendRequest("log_event_json", LogEventJSONParam(eventName, eventData))
    }

    /**
     * Sends each softphone log event as one event named after its category.
     */
    fun sendLogEvents(logEvents: List<LogEvent>) {
        for (logEvent in logEvents) {
            sendEvent(
                logEvent.category,
                JSONObject()
                    .put("type", logEvent.type)
                    .put("level", logEvent.level)
                    .put("message", logEvent.message)
                    .put("timestamp", logEvent.timestamp)
            )
        }
    }
}
