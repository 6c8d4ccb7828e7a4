/*
 * Holds the single Analytics instance for this package. Kotlin creates it on first access of the
 * object, from the ad config's application context, with Firebase and Braze providers.
 */
package com.galvidex.misadex.analytics

import android.content.Context
import com.galvidex.misadex.managers.AdManager
import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.core.dsl.analytics
import com.galvidex.analytics.braze.dsl.braze
import com.galvidex.analytics.firebase.dsl.firebase

internal object AnalyticsHolder {

    val analytics: Analytics = analytics(AdManager.getConfig().context.applicationContext) {
        isDebugLoggingEnabled = false
        // Unique-event state is kept in a private SharedPreferences file, so renaming this file
        // starts that state fresh.
        uniqueEventsStore = context.getSharedPreferences(UNIQUE_EVENTS_STORE_NAME, Context.MODE_PRIVATE)
        debugLoggerDelegate = AnalyticsDebugLogger()

        providers {
            firebase()
            braze()
        }
    }

    private const val UNIQUE_EVENTS_STORE_NAME = "unique_analytics_logs_v2"
}
