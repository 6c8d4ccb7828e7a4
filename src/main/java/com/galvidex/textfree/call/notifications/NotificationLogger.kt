/*
 * Sends informational notification messages to the unified logger at INFO level, tagging each with
 * a "[Notification]" prefix.
 */
package com.galvidex.textfree.call.notifications

import com.galvidex.common.logger.PingerLogger
import java.util.logging.Level
import javax.inject.Inject

class NotificationLogger @Inject constructor(
    private val pingerLogger: PingerLogger
) {

    fun logInfo(message: String) {
        pingerLogger.logToUnifiedLogger(Level.INFO, "[Notification] $message")
    }

}
