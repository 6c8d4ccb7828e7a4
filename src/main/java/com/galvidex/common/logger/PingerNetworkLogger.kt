package com.galvidex.common.logger

import app.metrics.Logger2
import com.galvidex.base.util.CrashlyticsLogger
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import toothpick.Lazy

/**
 * Both loggers are injected as Lazy, so each is resolved by get() on first use. Message lambdas
 * run only when a method is called.
 */
@Singleton
class PingerNetworkLogger : Logger2 {

    @Inject
    lateinit var crashlyticsLogger: Lazy<CrashlyticsLogger>

    @Inject
    lateinit var pingerLogger: Lazy<PingerLogger>

    override fun logException(throwable: Throwable) {
        crashlyticsLogger.get().recordException2(throwable)
    }

    override fun logMessage(message: () -> String) {
        crashlyticsLogger.get().log2(message.invoke())
    }

    /**
     * The only method here that asks PingerLogger to also record to Crashlytics.
     */
    override fun logWithException(level: Level, message: () -> String, throwable: Throwable) {
        pingerLogger.get().logException(level, throwable, logToCrashlytics = true, optionalMessage = message.invoke())
    }

    override fun log(level: Level, message: () -> String) {
        pingerLogger.get().logToUnifiedLogger(level, message.invoke())
    }
}
