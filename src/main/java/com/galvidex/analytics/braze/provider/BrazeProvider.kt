/*
 * Gives the Braze provider id and a local logger that keeps an in-memory history of the events it
 * sends.
 */
package com.galvidex.analytics.braze.provider

import com.galvidex.analytics.base.events.cache.EventHistory
import com.galvidex.analytics.base.events.cache.LocalEventHistory
import com.galvidex.analytics.base.provider.AnalyticsProvider
import com.galvidex.analytics.base.provider.LocalAnalyticsLogger
import com.galvidex.analytics.base.provider.ProviderId
import com.galvidex.analytics.core.AnalyticsLogger
import com.galvidex.analytics.core.DebugLogger

/**
 * Braze destination.
 */
class BrazeProvider : AnalyticsProvider {

    override val providerId: ProviderId
        get() = Braze

    /**
     * Returns a new history on each call; createLogger calls it once, so each logger gets its own
     * history.
     */
    override fun createLocalEventHistory(): EventHistory? = LocalEventHistory()

    override fun createLogger(debugLogger: DebugLogger): AnalyticsLogger =
        LocalAnalyticsLogger(Braze, debugLogger, createLocalEventHistory())
}
