/*
 * Measures frame rendering for one activity at a time and reports the totals to the log
 * aggregator. startTrace posts a timeout on the main handler, starts a FrameMetricsAggregator and
 * records a start time. stopTrace cancels the timeout, sorts the recorded frames into overall,
 * slow and frozen counts, and logs a performance event from the start time. If stopTrace has not
 * run when the timeout fires, the runnable discards the trace without reporting counters. Starting
 * a trace while another is running stops the earlier one first.
 */
package com.galvidex.textfree.call.util

import android.app.Activity
import androidx.core.app.FrameMetricsAggregator
import com.galvidex.common.logger.LogAggregator
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.AnalyticsPreferences
import com.galvidex.textfree.call.util.providers.UiHandlerProvider
import com.galvidex.utilities.time.SystemTimeProvider
import java.util.logging.Level
import javax.inject.Inject

class FrameMetricsTrace @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val logAggregator: LogAggregator,
    private val analyticsPreferences: AnalyticsPreferences,
    private val uiHandlerProvider: UiHandlerProvider,
    private val timeProvider: SystemTimeProvider,
) {

    private var traceName: String = ""
    private var frameMetrics: FrameMetricsAggregator? = null
    private val uiHandler by lazy { uiHandlerProvider.createMainHandler() }

    private val timeoutRunnable = Runnable {
        val message = "FrameMetricTrace went over timeout of $TRACE_TIMEOUT_MS ms with name $traceName"
        pingerLogger.warn(message)
        // Clearing the aggregator and start time here makes a later stopTrace report nothing for
        // this trace.
        reset()
    }
    private var startTime: Long? = null

    private fun reset() {
        frameMetrics?.stop()
        frameMetrics = null
        startTime = null
    }

    fun startTrace(name: String, activity: Activity) {
        // Ending the active trace first keeps its counters from mixing with the new activity's
        // frames.
        if (startTime != null) {
            stopTrace()
        }
        if (analyticsPreferences.isFrameMetricsEnabled()) {
            uiHandler.postDelayed(timeoutRunnable, TRACE_TIMEOUT_MS)
            // Read by stopTrace and by the timeout message; for example, the name "load" in
            // InboxActivity gives "InboxActivity_load".
            traceName = activity.javaClass.simpleName + '_' + name
            pingerLogger.log(Level.INFO, "startTraceWithFrame trace=$name")
            startTime = timeProvider.now()
            // 1 tracks total frame durations only
            frameMetrics = FrameMetricsAggregator(1).apply { add(activity) }
        }
    }

    fun stopTrace() {
        uiHandler.removeCallbacks(timeoutRunnable)
        frameMetrics?.let { aggregator ->
            var frozenFrames = 0
            var slowFrames = 0
            var overallFrames = 0

            // Index 0 holds the total-duration histogram. If stop() or that entry is null, the
            // counters below are still logged, as zeros.
            aggregator.stop()?.get(0)?.let { medianMap ->
                for (i in 0 until medianMap.size()) {
                    // Keys are frame durations in ms: above 700 is frozen, above 16 is slow
                    when {
                        // The frozen check comes first, so a 900 ms bucket counts only as frozen
                        // and a 20 ms bucket only as slow; every bucket adds to the overall count.
                        medianMap.keyAt(i) > 700 -> frozenFrames += medianMap.valueAt(i)
                        medianMap.keyAt(i) > 16 -> slowFrames += medianMap.valueAt(i)
                    }
                    overallFrames += medianMap.valueAt(i)
                }

                pingerLogger.log(Level.INFO, "$traceName stopTrace overallFrames=$overallFrames slowFrames=$slowFrames frozenFrames=$frozenFrames")
            }

            logAggregator.logCounter(overallFrames, "$traceName.counter_frames")
            logAggregator.logCounter(slowFrames, "$traceName.counter_slow_frames")
            logAggregator.logCounter(frozenFrames, "$traceName.counter_frozen_frames")

            frameMetrics = null
        }

        startTime?.let {
            logAggregator.logPerformanceEvent(it, traceName)
            startTime = null
        }
    }

    /**
     * True from a started trace until stopTrace or the timeout clears startTime; stays false while
     * frame metrics are disabled.
     */
    fun isTracing() = startTime != null

    companion object {
        private var TRACE_TIMEOUT_MS = 10_000L
    }
}
