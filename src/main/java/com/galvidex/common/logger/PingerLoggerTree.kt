/*
 * Plugs into Timber so that each log call is mapped from an Android priority to a
 * java.util.logging level and passed to PingerLogger. The message text and any attached throwable
 * are sent on separately.
 */
package com.galvidex.common.logger

import android.util.Log
import timber.log.Timber
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Tree that forwards log messages and exceptions to [PingerLogger]
 */
@Singleton
class PingerLoggerTree @Inject constructor(
    private val pingerLogger: PingerLogger
) : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // INFO, WARN and ERROR map directly; any other priority, such as DEBUG or VERBOSE, is sent
        // at Level.ALL.
        when (priority) {
            Log.INFO -> logToPingerLogger(Level.INFO, message, t)
            Log.WARN -> logToPingerLogger(Level.WARNING, message, t)
            Log.ERROR -> logToPingerLogger(Level.SEVERE, message, t)
            else -> logToPingerLogger(Level.ALL, message, t)
        }
    }

    private fun logToPingerLogger(level: Level, message: String, throwable: Throwable?) {
        // An empty message is skipped, so a call that carries only a throwable records just the
        // exception.
        if (message.isNotEmpty()) {
            pingerLogger.logToUnifiedLogger(level, message)
        }

        throwable?.let {
            pingerLogger.logException(level, it)
        }
    }
}
