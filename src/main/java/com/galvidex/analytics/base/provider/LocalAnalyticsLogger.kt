/*
 * getInvalidReason returns a message for a bad item, or an empty string when it is valid.
 * sendBasicEvent and sendPurchaseEvent record the event name in the optional history and write a
 * line built by describe. Attributes are merged key by key into a map guarded by the instance
 * lock, and getAttribute reads them back until clearCachedAttributes empties the map.
 */
package com.galvidex.analytics.base.provider

import android.os.Bundle
import com.galvidex.analytics.ItemToLog
import com.galvidex.analytics.attributes.logger.AnalyticsAttributesLogger
import com.galvidex.analytics.base.events.AnalyticsBasicEventLogger
import com.galvidex.analytics.base.events.cache.EventHistory
import com.galvidex.analytics.base.purchase.AnalyticsPurchaseEventLogger
import com.galvidex.analytics.core.DebugLogger

/**
 * Logger for a provider whose SDK is not part of this build: events, purchases and attributes are
 * checked, kept locally (history and attribute cache) and written to the debug logger. Nothing
 * leaves the device.
 */
open class LocalAnalyticsLogger(
    private val providerId: ProviderId,
    private val debugLogger: DebugLogger,
    private val eventHistory: EventHistory?,
) : AnalyticsBasicEventLogger, AnalyticsPurchaseEventLogger, AnalyticsAttributesLogger {

    private val attributes = HashMap<String, Any?>()

    override fun getInvalidReason(itemToLog: ItemToLog): String {
        // For attributes, params?.isEmpty != false is true for both a null bundle and an empty
        // one, so either is reported as having no attributes.
        return when (itemToLog) {
            is ItemToLog.BasicEvent -> checkName(itemToLog.eventName)
            is ItemToLog.PurchaseEvent -> checkName(itemToLog.eventName).ifEmpty {
                // The quantity rule applies only after the name passes: a blank name gives the
                // name message, while a good name with quantity 0 or -1 gives the quantity
                // message.
                if (itemToLog.quantity <= 0) "Purchase quantity must be positive" else ""
            }
            is ItemToLog.Attributes -> if (itemToLog.params?.isEmpty != false) "No attributes to set" else ""
        }
    }

    /**
     * Hook for providers with stricter naming rules. Empty means valid.
     */
    protected open fun checkName(name: String): String =
        if (name.isBlank()) "Event name is empty" else ""

    override fun uploadEvents() {
        debugLogger.info("${providerId.uniqueId}: nothing pending to upload")
    }

    override fun sendBasicEvent(event: ItemToLog.BasicEvent) {
        eventHistory?.recordEvent(event.eventName)
        debugLogger.info("${providerId.uniqueId} event: ${event.eventName} ${describe(event.params)}")
    }

    override fun getLocalEventHistory(): EventHistory? = eventHistory

    override fun sendPurchaseEvent(event: ItemToLog.PurchaseEvent) {
        eventHistory?.recordEvent(event.eventName)
        debugLogger.info(
            "${providerId.uniqueId} purchase: ${event.eventName} product=${event.productId} " +
                "${event.quantity} x ${event.price} ${event.currencyCode} ${describe(event.params)}"
        )
    }

    @Synchronized
    override fun setAttributes(attributes: ItemToLog.Attributes) {
        // A null bundle changes nothing and logs nothing; keys already stored are overwritten and
        // all other stored keys are kept.
        val params = attributes.params ?: return
        for (key in params.keySet()) {
            @Suppress("DEPRECATION")
            this.attributes[key] = params.get(key)
        }
        debugLogger.info("${providerId.uniqueId} attributes: ${describe(params)}")
    }

    @Synchronized
    override fun clearCachedAttributes() {
        attributes.clear()
    }

    @Synchronized
    override fun getAttribute(key: String): Any? = attributes[key]

    private fun describe(params: Bundle?): String {
        // Null and empty bundles both print as {}; otherwise the output looks like {level=3,
        // mode=easy}.
        if (params == null || params.isEmpty) return "{}"
        @Suppress("DEPRECATION")
        return params.keySet().joinToString(", ", "{", "}") { "$it=${params.get(it)}" }
    }
}
