/*
 * Handles uncaught exceptions by logging the thread and the full stack trace at SEVERE, then
 * saving the time and throwable to persistent preferences, and finally passing the exception on to
 * an optional delegate handler. The saved values are replaced only when more than five seconds
 * have passed since the last saved one.
 */
package com.galvidex.common.logger

import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.utilities.time.SystemTimeProvider
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerUncaughtExceptionHandler @Inject constructor(
    private val persistentApplicationPreferences: PersistentApplicationPreferences,
    private val pingerLogger: PingerLogger,
    private val systemTimeProvider: SystemTimeProvider,
) : Thread.UncaughtExceptionHandler {
    companion object

    /**
     * Stays null until setDelegate is called; while it is null, the exception is only logged and
     * saved.
     */
    private var delegateHandler: Thread.UncaughtExceptionHandler? = null

    fun setDelegate(delegate: Thread.UncaughtExceptionHandler?) {
        this.delegateHandler = delegate
    }

    @Suppress("TooGenericExceptionCaught")
    override fun uncaughtException(thread: Thread, e: Throwable) {
        pingerLogger.logSevere("Uncaught Exception:")
        pingerLogger.logSevere("Thread: $thread")
        pingerLogger.logException(Level.SEVERE, e, true)

        val now = systemTimeProvider.currentTimeMillis()
        val lastDt = persistentApplicationPreferences.lastUncaughtExceptionDatestamp
        // Logging above happens every time; e.g. with a saved time of 10_000 and now 13_000, the
        // difference 3_000 is not above 5_000, so the earlier saved values stay.
        if (now - lastDt > 5_000L) { //Do not write the same exception twice in a 5 second timeframe
            persistentApplicationPreferences.lastUncaughtExceptionDatestamp = now
            persistentApplicationPreferences.lastUncaughtExceptionThrowable = e
        }
        // The delegate runs last: the platform's default handler ends the process.
        delegateHandler?.uncaughtException(thread, e)
    }
}
