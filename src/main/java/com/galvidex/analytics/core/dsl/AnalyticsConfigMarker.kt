/*
 * DSL marker that keeps nested builder blocks from implicitly reaching outer receivers.
 */
package com.galvidex.analytics.core.dsl

@DslMarker
annotation class AnalyticsConfigMarker
