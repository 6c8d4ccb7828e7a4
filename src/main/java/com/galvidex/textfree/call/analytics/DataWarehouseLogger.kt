package com.galvidex.textfree.call.analytics

import android.os.Bundle
import com.galvidex.analytics.ItemToLog
import com.galvidex.analytics.base.events.AnalyticsBasicEventLogger
import com.galvidex.analytics.base.events.cache.EventHistory
import com.galvidex.textfree.call.net.requests.my.LogManagerConnector
import org.json.JSONObject

/**
 * Logs the data warehouse events: each one goes to the server's event log through
 * [LogManagerConnector] as soon as it is logged, with its params as the event's data, and is kept
 * in the local history when there is one.
 */
class DataWarehouseLogger(
    private val logManagerConnector: LogManagerConnector,
    private val eventHistory: EventHistory?
) : AnalyticsBasicEventLogger {

    override fun getInvalidReason(itemToLog: ItemToLog): String = when (itemToLog) {
        is ItemToLog.BasicEvent -> if (itemToLog.eventName.isBlank()) "Event name is empty" else ""
        else -> "Only events are logged to the data warehouse"
    }

    /**
     * Events are sent as they are logged, so nothing is left to upload.
     */
    override fun uploadEvents() = Unit

    override fun sendBasicEvent(event: ItemToLog.BasicEvent) {
        eventHistory?.recordEvent(event.eventName)
        logManagerConnector.sendEvent(event.eventName, toJson(event.params))
    }

    override fun getLocalEventHistory(): EventHistory? = eventHistory

    private fun toJson(params: Bundle?): JSONObject = JSONObject().apply {
        params?.keySet()?.forEach { key ->
            @Suppress("DEPRECATION")
            put(key, params.get(key))
        }
    }
}
