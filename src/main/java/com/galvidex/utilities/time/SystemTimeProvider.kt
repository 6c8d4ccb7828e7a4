package com.galvidex.utilities.time

import android.os.SystemClock
import javax.inject.Inject

/**
 * Reads the system clocks, so callers can be given a fixed clock in tests.
 */
class SystemTimeProvider @Inject constructor() {

    /**
     * Wall-clock milliseconds since the Unix epoch; jumps when the device clock is changed.
     */
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    /**
     * Same as [currentTimeMillis].
     */
    fun now(): Long = System.currentTimeMillis()

    /**
     * Same as [currentTimeMillis].
     */
    fun currentTime(): Long = System.currentTimeMillis()

    /**
     * Milliseconds since boot, including deep sleep; never goes back.
     */
    fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()

    /**
     * Milliseconds since boot, not counting deep sleep.
     */
    fun uptimeMillis(): Long = SystemClock.uptimeMillis()
}
