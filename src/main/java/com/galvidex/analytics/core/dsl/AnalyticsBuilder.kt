/*
 * Collects DSL settings and turns them into an Analytics object that wraps an
 * AnalyticsConfiguration. Each call to providers replaces the whole provider list. build throws
 * IllegalArgumentException when no store was set or no providers were set.
 */
package com.galvidex.analytics.core.dsl

import android.content.Context
import android.content.SharedPreferences

import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.core.DebugLogger
import com.galvidex.analytics.core.internal.AnalyticsConfiguration
import com.galvidex.analytics.base.provider.AnalyticsProvider

@AnalyticsConfigMarker
class AnalyticsBuilder(
    val context: Context
) {

    var debugLoggerDelegate: DebugLogger? = null

    var isDebugLoggingEnabled = false

    var uniqueEventsStore: SharedPreferences? = null

    private var providers = emptyList<AnalyticsProvider>()

    /**
     * ProvidersListBuilder already throws IllegalStateException for an empty block, so the
     * empty-list check in build only fires if providers is never called.
     */
    fun providers(provider: ProvidersListBuilder.() -> Unit) {
        providers = ProvidersListBuilder(this).apply(provider).build()
    }

    fun build(): Analytics {
        return Analytics(
            AnalyticsConfiguration(
                isDebugLoggingEnabled,
                debugLoggerDelegate,
                uniqueEventsStore ?: throw IllegalArgumentException("Cannot initialize Analytics without a uniques events store"),
                if (providers.isEmpty()) {
                    throw IllegalArgumentException("Cannot initialize Analytics without at least one provider")
                } else {
                    providers
                }
            )
        )
    }
}
