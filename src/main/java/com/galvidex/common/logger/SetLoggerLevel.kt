/*
 * Changes the logging level in one call: it saves the level in LoggerPreferences, logs the change,
 * applies the level to PingerLogger, then resets Timber so PingerLoggerTree is the only tree left
 * planted.
 */
package com.galvidex.common.logger

import com.galvidex.common.store.preferences.LoggerPreferences
import java.util.logging.Level
import javax.inject.Inject

class SetLoggerLevel @Inject constructor(
    private val loggerPreferences: LoggerPreferences,
    private val pingerLogger: PingerLogger,
    private val pingerLoggerTree: PingerLoggerTree
) {

    fun setLoggerLevel(level: Level) {
        loggerPreferences.setLoggerLevel(level)
        pingerLogger.log(Level.INFO, "Setting Logger Level to ${level.name}")
        pingerLogger.setLevel(level)

        // Remove all planted trees and plant the logger tree again
        timber.log.Timber.uprootAll()
        timber.log.Timber.plant(pingerLoggerTree)
    }

}
