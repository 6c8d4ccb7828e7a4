/*
 * Adapts the voice library's PTAPILogger calls to PingerLogger, mapping each overload onto log,
 * logThrowable or logEvent.
 */
package com.galvidex.textfree.call.voice

import com.galvidex.common.logger.PingerLogger
import com.galvidex.voice.PTAPILogger
import java.util.logging.Level
import javax.inject.Inject

/**
 * Passes the voice library's log output and log events to the application's logger.
 */
class PPTAPILogger @Inject constructor(
    private val pingerLogger: PingerLogger
) : PTAPILogger {

    override fun log(level: Level, message: String?) {
        pingerLogger.log(level, message)
    }

    override fun log(level: Level, throwable: Throwable) {
        pingerLogger.logThrowable(level, throwable)
    }

    override fun log(level: Level, message: String?, throwable: Throwable) {
        // The message is logged first, then the throwable as a separate entry at the same level.
        pingerLogger.log(level, message)
        pingerLogger.logThrowable(level, throwable)
    }

    override fun logEvent(
        type: Int,
        level: Level,
        category: String?,
        message: String?,
        specKeys: Array<String>?,
        specValues: Array<String>?
    ) {
        // A null category or message becomes an empty string, and null key or value arrays become
        // empty arrays, so logEvent receives no nulls.
        pingerLogger.logEvent(type, level, category.orEmpty(), message.orEmpty(), specKeys ?: emptyArray(), specValues ?: emptyArray())
    }
}
