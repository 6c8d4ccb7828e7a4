/*
 * Implements Logger2 by sending plain exceptions and messages to Crashlytics and leveled log lines
 * to PingerLogger. Both targets arrive as injected Lazy handles, so neither is built until it is
 * first used. The fields must be injected before any call, or the lateinit access throws.
 */
package com.galvidex.common.logger

import app.metrics.Logger2
import com.galvidex.base.util.CrashlyticsLogger
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import toothpick.Lazy

@Singleton
class PingerNetworkLogger : Logger2 {

    @Inject
    lateinit var crashlyticsLogger: Lazy<CrashlyticsLogger>

    @Inject
    lateinit var pingerLogger: Lazy<PingerLogger>

    override fun logException(throwable: Throwable) {
        crashlyticsLogger.get().recordException(throwable)
    }

    override fun logMessage(message: () -> String) {
        crashlyticsLogger.get().log(message.invoke())
    }

    /**
     * The only method here that records to PingerLogger and to Crashlytics alike.
     */
    override fun logWithException(level: Level, message: () -> String, throwable: Throwable) {
        // The message lambda runs twice here, once for each target.
        pingerLogger.get().logException(level, throwable, tag = message.invoke())
        crashlyticsLogger.get().logThrowable(throwable, message.invoke())
    }

    override fun log(level: Level, message: () -> String) {
        pingerLogger.get().logToUnifiedLogger(level, message.invoke())
    }
}
