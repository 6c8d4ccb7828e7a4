package com.galvidex.common.logger

import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.utilities.time.SystemTimeProvider
import java.util.Hashtable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Aggregates delay measurements recorded for events
 *
 * The class offers a simple interface for recording delay values for given events. It also
 * provides a mechanism to discard measurements and compute statistics.
 *
 */
@Singleton
public class LogAggregator @Inject constructor(
        private val pingerLogger: PingerLogger,
        private val crashlyticsLogger: CrashlyticsLogger,
    private val systemTimeProvider: SystemTimeProvider
) {

    /**
     * Replaced wholesale on each flush rather than cleared, so lists handed to the summaries are
     * no longer reachable from here.
     */
    private var eventDelays: MutableMap<String, MutableList<Float>> = Hashtable<String, MutableList<Float>>()

    /**
     * Adds user defined measurement value for the given event name
     *
     * If the event name already exists, the observation will be added to it. Otherwise a new
     * event category will be created with a single measurement.
     *
     * @param value measured delay
     * @param event identifies the measurements category
     */
    public fun recordValue(value: Float, event: String) {
        // The lock makes the containsKey check and the put one step; without it two first values
        // for one event could each create a list and one would be lost.
        synchronized(this) {
            if (!eventDelays.containsKey(event)) {
                val values = ArrayList<Float>()
                values.add(value)

                eventDelays[event] = values
            } else {
                eventDelays[event]?.add(value)
            }
        }
    }

    /**
     * Records a counted value (a number of frames, for one) as a measurement of the given event.
     */
    public fun logCounter(count: Int, event: String) {
        recordValue(count.toFloat(), event)
    }

    /**
     * Computes statistics for the current observations
     *
     * Note that this discards existing observations making it impossible to call this method more
     * than once.
     */
    public fun flushSummaries(): List<DelayInfo> {
        synchronized(this) {
            // The copy is taken and the map swapped under the same lock, so a value recorded
            // during a flush lands in either this batch or the next, never neither.
            val delayMap = eventDelays.toMap()
            eventDelays = Hashtable<String, MutableList<Float>>()

            //transform map into a list of DelayInfo objects
            val delays = ArrayList<DelayInfo>(delayMap.size)
            for ((eventName, values) in delayMap) {
                delays.add(buildSummary(eventName, values))
            }

            return delays
        }
    }

    /**
     * Puts together a value summary for the given event
     */
    private fun buildSummary(eventName: String, delayValues: MutableList<Float>): DelayInfo {
        // Sorting in place is fine because these lists were detached from eventDelays by the
        // flush.
        delayValues.sort()

        return DelayInfo(
                eventName,
                delayValues.size,
                lastValue(delayValues),
                firstValue(delayValues),
                percentile(90, delayValues),
                percentile(95, delayValues),
                average(delayValues),
                median(delayValues), crashlyticsLogger
        )
    }

    private fun average(events: List<Float>): Float {
        if (events.isNotEmpty()) {
            val sum = events.fold(0f, { a, b -> a + b })
            return (sum / events.size)
        } else {
            return -1f
        }
    }

    private fun lastValue(events: List<Float>): Float {
        return if (events.isNotEmpty()) events[events.size - 1] else -1f
    }

    private fun firstValue(events: List<Float>): Float {
        return if (events.isNotEmpty()) events[0] else -1f
    }

    /**
     * With 4 sorted values the result is the mean of indexes 1 and 2; with 5 it is index 2.
     */
    private fun median(events: List<Float>): Float {
        if (events.isNotEmpty()) {
            var medianIndex = events.size
            if (events.size % 2 == 0) {
                return (events[medianIndex / 2 - 1] + events[medianIndex / 2]) / 2
            } else {
                return events[medianIndex / 2]
            }
        } else {
            return -1f
        }
    }

    /**
     * With 5 sorted values, p90 gives ceil(4.5) - 1 = 4 and p95 gives ceil(4.75) - 1 = 4, both the
     * largest value.
     */
    private fun percentile(percentile: Int, events: List<Float>): Float {
        if (events.isNotEmpty()) {
            // Nearest-rank percentile, clamped to the list bounds
            val rank = Math.ceil(percentile * 0.01 * events.size).toInt() - 1

            val idx = if (rank < 0) 0 else rank
            val finalIdx = if (idx > events.size - 1) events.size - 1 else idx

            return events[finalIdx]
        } else {
            return -1f
        }
    }

    /**
     * High-level log method for quicker logging of event performance. Use it to get quick logging of your event.
     */
    fun logPerformanceEvent(
        startTime: Long,
        eventToLog: String,
        callback: (Float) -> Unit = { duration ->
            crashlyticsLogger.logThrowable(
                AssertionError("$eventToLog DurationOutOfBounds"),
                "$eventToLog duration out of bounds $duration",
            )
        },
    ) {
        if (startTime > 0 && eventToLog.isNotEmpty()) {
            pingerLogger.logInfo("logPerformanceEventWithBounds: startTime=$startTime eventToLog=$eventToLog")
            // Milliseconds converted to seconds, e.g. a start 1500 ms ago gives 1.5.
            val duration = (systemTimeProvider.currentTimeMillis() - startTime) / 1000f
            // Durations of 20 s or more are not recorded; they go to the callback, which by
            // default logs an AssertionError.
            if (duration < 20f) { // 20 seconds upper bound
                recordValue(duration, eventToLog)
            } else {
                callback(duration)
            }
        }
    }

    companion object
}
