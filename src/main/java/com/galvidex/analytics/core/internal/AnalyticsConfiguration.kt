/*
 * Settings bundle handed to Analytics. The store and the provider list are non-null, while the
 * debug delegate is optional.
 */
package com.galvidex.analytics.core.internal

import android.content.SharedPreferences

import com.galvidex.analytics.core.DebugLogger
import com.galvidex.analytics.base.provider.AnalyticsProvider

data class AnalyticsConfiguration(
    val isDebugLoggingEnabled: Boolean,
    val debugLoggerDelegate: DebugLogger?,
    val uniqueEventsStore: SharedPreferences,
    val providers: List<AnalyticsProvider>
)
