/*
 * Logback filter that denies events below the mutable level threshold and accepts the rest.
 */
package com.galvidex.unifiedlogger.logging

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.filter.Filter
import ch.qos.logback.core.spi.FilterReply
import javax.inject.Inject

/**
 * Filters log events based on the minimum log level set.
 */
class UnifiedLoggerFilter @Inject constructor() : Filter<ILoggingEvent>() {

    var level = Level.ALL

    override fun decide(event: ILoggingEvent?): FilterReply {
        if (event.isBelowLevel()) return FilterReply.DENY
        return FilterReply.ACCEPT
    }

    private fun ILoggingEvent?.isBelowLevel(): Boolean {
        // A null event or level gives null rather than false, so the event is accepted. INFO
        // against WARN gives false, so it is denied.
        return this?.level?.isGreaterOrEqual(this@UnifiedLoggerFilter.level) == false
    }
}
