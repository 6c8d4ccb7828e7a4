/*
 * Runs once on the timer's thread after the monitor's delay and records a non-fatal
 * TimeoutException when no Braze session is flagged as started.
 */
package com.galvidex.common.braze.logging

import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.store.preferences.BrazePreferences
import java.util.TimerTask
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger2

@Singleton
class BrazeSessionTimerTask @Inject constructor(
    private val crashlyticsLogger: CrashlyticsLogger,
    private val brazePreferences: BrazePreferences
): TimerTask() {
    override fun run() {
        // The monitor clears this flag when a session ends, so a session that has already ended
        // also counts as missing.
        if (brazePreferences.isBrazeSessionStarted()) {
            Logger2.e("Braze session timer ended successfully.")
        } else {
            Logger2.e("Braze session timer ended without session. Log non fatal")
            crashlyticsLogger.recordException2(TimeoutException("BrazeSessionNotStarted"))
        }
    }
}
