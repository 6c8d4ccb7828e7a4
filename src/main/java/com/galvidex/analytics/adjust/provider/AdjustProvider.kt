/*
 * Supplies the Adjust provider id and a logger that only validates events and writes them to the
 * debug logger.
 */
package com.galvidex.analytics.adjust.provider

import com.galvidex.analytics.base.provider.AnalyticsProvider
import com.galvidex.analytics.base.provider.LocalAnalyticsLogger
import com.galvidex.analytics.base.provider.ProviderId
import com.galvidex.analytics.core.AnalyticsLogger
import com.galvidex.analytics.core.DebugLogger

/**
 * Adjust destination. Its events carry [com.galvidex.analytics.adjust.AdjustParameter] values.
 */
class AdjustProvider : AnalyticsProvider {

    override val providerId: ProviderId
        get() = Adjust

    /**
     * createLocalEventHistory is not overridden, so the interface default null is passed: this
     * logger keeps no history and getLocalEventHistory returns null.
     */
    override fun createLogger(debugLogger: DebugLogger): AnalyticsLogger =
        LocalAnalyticsLogger(Adjust, debugLogger, createLocalEventHistory())
}
