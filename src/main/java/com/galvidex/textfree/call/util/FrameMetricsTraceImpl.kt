/*
 * Measures UI smoothness for a named trace on an activity. onOpen starts a FrameMetricsAggregator
 * and records a start time. onCancel stops it, sorts the frame durations into overall, slow and
 * frozen counts, and sends them with a performance event to LogAggregator. traceName,
 * traceStartTime and frameMetricsRecorder are shared state, and a traceStartTime that is not null
 * marks a trace as running. A timeout posted on the main handler ends any trace that is never
 * cancelled and discards its data.
 */
package com.galvidex.textfree.call.util

import android.app.Activity
import android.os.Handler

import androidx.core.app.FrameMetricsAggregator

import com.galvidex.common.logger.LogAggregator
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.AnalyticsPreferences
import com.galvidex.textfree.call.util.providers.UiHandlerProvider
import com.galvidex.utilities.time.SystemTimeProvider

import java.util.logging.Level

import javax.inject.Inject

class FrameMetricsTraceImpl @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val logAggregator: LogAggregator,
    private val analyticsPreferences: AnalyticsPreferences,
    private val timeProvider: SystemTimeProvider,
    uiHandlerProvider: UiHandlerProvider,
) : AttachmentActionListener {

    /**
     * The main-thread handler is created from the provider only on first use.
     */
    private val uiHandler by lazy(UiHandlerSupplier(uiHandlerProvider))

    private var frameMetricsRecorder: FrameMetricsAggregator? = null
    private var traceName = ""
    private var traceStartTime: Long? = null

    /**
     * Runs TIMEOUT_MS after onOpen unless onCancel removes it first; it stops recording without
     * reporting the counts or the performance event.
     */
    private val timeoutRunnable = Runnable {
        pingerLogger.logInfo("FrameMetricTrace went over timeout of $TIMEOUT_MS ms with name $traceName")
        resetFrameMetrics()
    }

    private fun resetFrameMetrics() {
        frameMetricsRecorder?.stop()
        frameMetricsRecorder = null
        traceStartTime = null
    }

    override fun onOpen(name: String, activity: Activity) {
        // A trace that is still running is ended and reported before the new one starts.
        if (traceStartTime != null) {
            onCancel()
        }
        if (analyticsPreferences.isReportPerfEvent()) {
            uiHandler.postDelayed(timeoutRunnable, TIMEOUT_MS)
            traceName = "${activity.javaClass.simpleName}_$name"
            pingerLogger.logToUnifiedLogger(Level.INFO, "startTraceWithFrame trace=$name")
            traceStartTime = timeProvider.currentTimeMillis()
            frameMetricsRecorder = FrameMetricsAggregator(FrameMetricsAggregator.TOTAL_DURATION).also {
                it.add(activity)
            }
        }
    }

    override fun onCancel() {
        uiHandler.removeCallbacks(timeoutRunnable)
        frameMetricsRecorder?.let {
            val durationArray = it.stop()
            val timingArray = durationArray?.get(0)
            var overallFrames = 0
            var slowFrames = 0
            var frozenFrames = 0
            if (timingArray != null) {
                val sizeArray = timingArray.size()
                for (i in 0 until sizeArray) {
                    // Keys are frame durations in milliseconds and values are frame counts. For
                    // example, {10: 50, 20: 3, 800: 1} gives overall 54, slow 3 and frozen 1.
                    if (timingArray.keyAt(i) > 700) {
                        frozenFrames += timingArray.valueAt(i)
                    } else if (timingArray.keyAt(i) > 16) { // 60fps max rate
                        slowFrames += timingArray.valueAt(i)
                    }
                    overallFrames += timingArray.valueAt(i)
                }
                pingerLogger.logToUnifiedLogger(Level.INFO, "$traceName stopTrace overallFrames=$overallFrames slowFrames=$slowFrames frozenFrames=$frozenFrames")
            }


            // The counters are sent even when stop returned no data, in which case they are zeros.
            logAggregator.logCounter(overallFrames, "$traceName.counter_frames")
            logAggregator.logCounter(slowFrames, "$traceName.counter_slow_frames")
            logAggregator.logCounter(frozenFrames, "$traceName.counter_frozen_frames")
            frameMetricsRecorder = null
        }
        if (traceStartTime != null) {
            logAggregator.logPerformanceEvent(traceStartTime as Long, traceName)
            traceStartTime = null
        }
    }

    companion object {

        private const val TIMEOUT_MS = 10000L
    }

    private class UiHandlerSupplier(private val uiHandlerProvider: UiHandlerProvider) : () -> Handler {

        override fun invoke(): Handler = uiHandlerProvider.createMainHandler()
    }
}
