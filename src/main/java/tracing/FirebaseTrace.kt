/*
 * Wraps an optional Firebase Performance trace whose creation depends on a feature flag. All
 * instances share that flag, and it is re-read at most once a minute. The constructor refreshes
 * the flag when it is due and pushes it into Firebase's collection setting. It then creates a
 * trace only for trackable names. When no trace was created, setAttribute, start and stop do
 * nothing.
 */
package tracing

import android.os.SystemClock
import app.misadex.log.AdLog
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.galvidex.misadex.managers.MisadexFeatureFlags
import misadex.support.FirstImpressionTracker

class FirebaseTrace(traceName: String) {
    private var trace: Trace? = null

    init {
        if (FirstImpressionTracker.isPerformanceEnabled()) {
            val time = SystemClock.uptimeMillis()
            // Check state only every 60 seconds
            if (time - lastCheckTime > 60000) {
                synchronized(lock) {
                    lastCheckTime = time

                    performanceEnabled = MisadexFeatureFlags.isFirebasePerformanceEnabled
                    FirebasePerformance.getInstance().isPerformanceCollectionEnabled =
                        performanceEnabled
                    AdLog.debugLog(
                        AdLog.LogArea.BASIC,
                        "[FirebaseTrace] [AbTestCheck] isFirebasePerformanceEnabled = $performanceEnabled"
                    )
                }
            }

            if (performanceEnabled && FirstImpressionTracker.isTrackableEvent(traceName)) {
                trace = FirebasePerformance.getInstance().newTrace(traceName)
                AdLog.debugLog(AdLog.LogArea.BASIC, "[FirebaseTrace] $traceName")
            }
        }
    }

    fun setAttribute(attribute: String, value: String) {
        trace?.putAttribute(attribute, value)
    }

    fun start() {
        trace?.start()
    }

    fun stop() {
        trace?.stop()
    }

    companion object {
        private var lastCheckTime: Long = 0
        private var performanceEnabled = false
        private val lock = Any()
    }
}
