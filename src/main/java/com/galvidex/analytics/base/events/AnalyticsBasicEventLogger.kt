/*
 * Adds basic event sending and access to the sender's event history to the general logger
 * contract.
 */
package com.galvidex.analytics.base.events

import com.galvidex.analytics.ItemToLog
import com.galvidex.analytics.base.events.cache.EventHistory
import com.galvidex.analytics.core.AnalyticsLogger

/**
 * A logger that accepts plain named events.
 */
interface AnalyticsBasicEventLogger : AnalyticsLogger {
    fun sendBasicEvent(event: ItemToLog.BasicEvent)

    /**
     * Null when the logger keeps no history.
     */
    fun getLocalEventHistory(): EventHistory?
}
