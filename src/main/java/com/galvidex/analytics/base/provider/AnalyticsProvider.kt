package com.galvidex.analytics.base.provider

import com.galvidex.analytics.base.events.cache.EventHistory
import com.galvidex.analytics.core.AnalyticsLogger
import com.galvidex.analytics.core.DebugLogger

/**
 * Registered through the analytics { providers { ... } } block; Analytics asks it once for its
 * logger and stores that logger under providerId.
 */
interface AnalyticsProvider {
    val providerId: ProviderId

    /**
     * The history the provider's logger keeps of the events it sent, or null for none.
     */
    fun createLocalEventHistory(): EventHistory? = null

    fun createLogger(debugLogger: DebugLogger): AnalyticsLogger
}
