package com.galvidex.textfree.call.util.communication

import android.os.SystemClock
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Gives timestamps from the Android clock for timing measurements.
 */
@Singleton
class AndroidTimestampProvider @Inject constructor() {

    /** Milliseconds since boot, sleep included; never goes back. */
    fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()
}
