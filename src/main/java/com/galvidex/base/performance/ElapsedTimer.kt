/*
 * Measures the time between start and stop with elapsedRealtime and logs it in milliseconds; when
 * disabled, start records nothing and stop does nothing.
 */
package com.galvidex.base.performance

import android.os.SystemClock
import logging.Logger2 as Logger

class ElapsedTimer(
    val name: String,
    val isEnabled: Boolean
) : Timer {

    private var startTime: Long? = null

    override fun start(): Timer {
        if (isEnabled) {
            startTime = SystemClock.elapsedRealtime()
        }
        return this
    }

    @Throws(IllegalStateException::class)
    override fun stop() {
        if (startTime == null && isEnabled) {
            error("this timer was not started but stop was called")
        }

        // startTime is never cleared, so a second stop logs again from the same start.
        startTime?.let {
            val elapsed = SystemClock.elapsedRealtime() - it
            Logger.logMessage("$name took $elapsed ms")
        }
    }
}
