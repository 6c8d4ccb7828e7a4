/*
 * Saves a new logcat log level through setLoggerLevel, logs the change at INFO, then applies it to
 * the logcat destination, so the message is logged before the new level takes effect.
 */
package com.galvidex.common.logger

import com.galvidex.common.store.preferences.LoggerPreferences
import java.util.logging.Level
import javax.inject.Inject

class SetLogcatLoggerLevel @Inject constructor(
    private val loggerPreferences: LoggerPreferences,
    private val pingerLogger: PingerLogger,
) {
    fun execute(logcatLevel: Level) {
        loggerPreferences.setLoggerLevel(logcatLevel)
        pingerLogger.logToUnifiedLogger(Level.INFO, "Setting Logger Level to " + logcatLevel.name)
        pingerLogger.setLogcatLevel(logcatLevel)
    }
}
