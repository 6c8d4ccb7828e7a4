package com.galvidex.misadex.analytics

import android.content.Context
import com.galvidex.misadex.managers.AdManager
import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.base.core.dsl.analytics
import com.galvidex.analytics.braze.dsl.braze
import com.galvidex.analytics.firebase.dsl.firebase

internal object AnalyticsHolder {

    /**
     * An object initialises on first access, so AdManager's config must already hold an
     * application context by then.
     */
    val analytics: Analytics = analytics(AdManager.getConfig().applicationContext) {
        setDebugLoggingEnabled(false)
        // Renaming this file discards which unique events were already recorded.
        setUniqueEventsStore(context.getSharedPreferences(UNIQUE_EVENTS_STORE_NAME, Context.MODE_PRIVATE))
        setDebugLoggerDelegate(AnalyticsDebugLogger())

        providers {
            firebase()
            braze()
        }
    }

    private const val UNIQUE_EVENTS_STORE_NAME = "unique_analytics_logs_v2"
}
