/*
 * Adds a fixed tracking prefix to each message and passes it, at the given level, to the shared
 * unified logger.
 */
package com.galvidex.textfree.call.push

import com.galvidex.common.logger.PingerLogger
import java.util.logging.Level
import javax.inject.Inject

class PushNotificationLogger @Inject constructor(private val pingerLogger: PingerLogger) {
    companion object {
        const val MAX_LOG_LENGTH = 8
    }

    fun log(level: Level, message: String) {
        pingerLogger.logToUnifiedLogger(level, "PushChannelTracking: $message")
    }
}
