package com.galvidex.analytics.core.dsl

import android.content.Context

import com.galvidex.analytics.base.Analytics

/**
 * Configurations function to simulate an object expression to easily add a global configuration
 * when creating an Analytics instance.
 */
fun analytics(context: Context, configure: AnalyticsBuilder.() -> Unit): Analytics = AnalyticsBuilder(context).apply(configure).build()
