package com.galvidex.common.util

import android.os.SystemClock
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps track of the user's interaction with the app. Interaction counts only while the app is in
 * the foreground; typing reports it at most once per [REPORT_INTERVAL_MS].
 */
@Singleton
class UserInteractionManager @Inject constructor() {

    @Volatile
    private var appInForeground = false

    /**
     * Elapsed real time of the last interaction, 0 before the first one.
     */
    @Volatile
    var lastInteractionTime = 0L
        private set

    fun onAppForeground() {
        appInForeground = true
    }

    fun onAppBackground() {
        appInForeground = false
    }

    /**
     * Whether interaction is being tracked, that is whether the app is in the foreground.
     */
    fun isEnabled(): Boolean = appInForeground

    fun onUserInteraction() {
        lastInteractionTime = SystemClock.elapsedRealtime()
    }

    /**
     * Whether an interaction should be reported now: tracking is on and the last one is older than
     * [REPORT_INTERVAL_MS].
     */
    fun shouldReportInteraction(): Boolean =
        isEnabled() && (lastInteractionTime == 0L || SystemClock.elapsedRealtime() - lastInteractionTime >= REPORT_INTERVAL_MS)

    companion object {
        private const val REPORT_INTERVAL_MS = 1000L
    }
}
