/*
 * Builds the Analytics instance handed out by injection. Each get call runs the analytics DSL with
 * the app context and turns debug logging off. It keeps unique-event state in a dedicated shared
 * preferences file and registers Firebase, Braze, Adjust and a DWProvider as destinations.
 */
package com.galvidex.common.app.base

import android.content.Context
import com.galvidex.analytics.adjust.dsl.adjust
import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.core.dsl.analytics
import com.galvidex.analytics.braze.dsl.braze
import com.galvidex.analytics.firebase.dsl.firebase
import com.galvidex.textfree.call.analytics.DWProvider
import com.galvidex.textfree.call.net.requests.my.LogManagerConnector
import javax.inject.Inject
import javax.inject.Provider

internal class AnalyticsToothpickProvider @Inject constructor(
    private val context: Context,
    private val logManagerConnector: LogManagerConnector,
    private val analyticsDebugLogger: AnalyticsDebugLogger,
) : Provider<Analytics> {

    /**
     * Nothing is cached here, so a new Analytics is built every time get is called.
     */
    override fun get(): Analytics = analytics(context) {
        isDebugLoggingEnabled = false
        uniqueEventsStore = context.getSharedPreferences("unique_analytics_logs_v2", Context.MODE_PRIVATE)
        debugLoggerDelegate = analyticsDebugLogger
        providers {
            firebase()
            braze()
            adjust()
            // The labeled this reaches this provider's context from inside the nested DSL
            // receivers.
            provider(DWProvider(logManagerConnector, this@AnalyticsToothpickProvider.context))
        }
    }
}
