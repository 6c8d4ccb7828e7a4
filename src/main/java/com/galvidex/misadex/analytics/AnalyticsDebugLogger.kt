package com.galvidex.misadex.analytics

import com.galvidex.analytics.core.DebugLogger
import app.misadex.log.AdLog
import app.misadex.log.AdLog.LogArea.BASIC

/**
 * Sends the analytics library's diagnostics to AdLog at BASIC level, with an "Misadex Analytics"
 * prefix on messages.
 */
internal class AnalyticsDebugLogger : DebugLogger {
    override fun error(throwable: Throwable) = AdLog.logThrowable(BASIC, throwable)
    override fun info(message: String) = AdLog.debugLog(BASIC, "Misadex Analytics: $message")
    override fun severe(message: String) = AdLog.errorLog(BASIC, "Misadex Analytics: $message")
}
