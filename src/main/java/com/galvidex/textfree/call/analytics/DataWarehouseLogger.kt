package com.galvidex.textfree.call.analytics

import android.os.Bundle
import com.galvidex.analytics.ItemToLog
import com.galvidex.analytics.attributes.logger.AnalyticsAttributesLogger
import com.galvidex.analytics.base.events.AnalyticsBasicEventLogger
import com.galvidex.analytics.base.events.cache.EventHistory
import com.galvidex.textfree.call.net.requests.my.LogManagerConnector
import org.json.JSONObject

/**
 * Logger of the data warehouse destination: each event is sent at once through
 * [LogManagerConnector] with its params as JSON; attributes are kept locally.
 */
class DataWarehouseLogger(
    private val logManagerConnector: LogManagerConnector,
    private val eventHistory: EventHistory?,
) : AnalyticsBasicEventLogger, AnalyticsAttributesLogger {

    private val attributes = HashMap<String, Any?>()

    override fun getInvalidReason(itemToLog: ItemToLog): String = when (itemToLog) {
        is ItemToLog.BasicEvent -> if (itemToLog.eventName.isBlank()) "Event name is empty" else ""
        is ItemToLog.Attributes -> if (itemToLog.params?.isEmpty != false) "No attributes to set" else ""
        is ItemToLog.PurchaseEvent -> "Purchases are not logged to the data warehouse"
    }

    /**
     * Events are sent as they are logged, so nothing waits for an upload.
     */
    override fun uploadEvents() = Unit

    override fun sendBasicEvent(event: ItemToLog.BasicEvent) {
        eventHistory?.recordEvent(event.eventName)
        logManagerConnector.sendEvent(event.eventName, toJson(event.params))
    }

    override fun getLocalEventHistory(): EventHistory? = eventHistory

    @Synchronized
    override fun setAttributes(attributes: ItemToLog.Attributes) {
        val params = attributes.params ?: return
        for (key in params.keySet()) {
            @Suppress("DEPRECATION")
            this.attributes[key] = params.get(key)
        }
    }

    @Synchronized
    override fun clearCachedAttributes() {
        attributes.clear()
    }

    @Synchronized
    override fun getAttribute(key: String): Any? = attributes[key]

    private fun toJson(params: Bundle?): JSONObject {
        val json = JSONObject()
        if (params != null) {
            for (key in params.keySet()) {
                @Suppress("DEPRECATION")
                json.put(key, JSONObject.wrap(params.get(key)))
            }
        }
        return json
    }
}
