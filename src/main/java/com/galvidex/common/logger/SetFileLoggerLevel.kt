/*
 * Saves a new file log level to preferences, logs the change at INFO, then applies it to the file
 * destination, so the message is logged before the new level takes effect.
 */
package com.galvidex.common.logger

import com.galvidex.common.store.preferences.LoggerPreferences
import java.util.logging.Level
import javax.inject.Inject

class SetFileLoggerLevel @Inject constructor(
    private val loggerPreferences: LoggerPreferences,
    private val pingerLogger: PingerLogger,
) {
    fun execute(fileLevel: Level) {
        loggerPreferences.setFileLoggerLevel(fileLevel)
        pingerLogger.logToUnifiedLogger(Level.INFO, "Setting File Logger Level to " + fileLevel.name)
        pingerLogger.setFileLevel(fileLevel)
    }
}
