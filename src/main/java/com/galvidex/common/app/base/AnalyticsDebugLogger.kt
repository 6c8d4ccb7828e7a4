/*
 * Routes the analytics library's debug callbacks into Logger2. Severe and info messages get an
 * "Analytics: " prefix, and throwables pass through unchanged.
 */
package com.galvidex.common.app.base

import com.galvidex.analytics.core.DebugLogger
import javax.inject.Inject
import logging.Logger2

internal class AnalyticsDebugLogger @Inject constructor() : DebugLogger {
    override fun severe(message: String) {
        Logger2.severe("Analytics: $message")
    }

    override fun info(message: String) {
        Logger2.info("Analytics: $message")
    }

    override fun error(throwable: Throwable) {
        Logger2.error(throwable)
    }
}
