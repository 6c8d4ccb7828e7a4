/*
 * Analytics provider for AnalyticsProviderId that logs through DataWarehouseLogger over
 * LogManagerConnector. A local event history is kept only when the analytics_local_history_enabled
 * resource is true.
 */
package com.galvidex.textfree.call.analytics

import android.content.Context
import com.galvidex.analytics.base.R
import com.galvidex.analytics.core.AnalyticsLogger
import com.galvidex.analytics.core.DebugLogger
import com.galvidex.analytics.base.events.cache.EventHistory
import com.galvidex.analytics.base.events.cache.LocalEventHistory
import com.galvidex.analytics.base.provider.AnalyticsProvider
import com.galvidex.analytics.base.provider.ProviderId
import com.galvidex.textfree.call.net.requests.my.LogManagerConnector
import javax.inject.Inject

class DWProvider @Inject constructor(
    private val logManagerConnector: LogManagerConnector,
    private val context: Context
) : AnalyticsProvider {

    override val providerId: ProviderId
        get() = AnalyticsProviderId

    /**
     * Returns null when the resource flag is false, so the logger then runs without local history.
     */
    override fun createLocalEventHistory(): EventHistory? {
        return if (context.resources.getBoolean(R.bool.analytics_local_history_enabled)) {
            LocalEventHistory()
        } else null
    }

    /**
     * The debug logger is not used. Each call builds a new logger with its own history.
     */
    override fun createLogger(debugLogger: DebugLogger): AnalyticsLogger {
        return DataWarehouseLogger(logManagerConnector, createLocalEventHistory())
    }
}
