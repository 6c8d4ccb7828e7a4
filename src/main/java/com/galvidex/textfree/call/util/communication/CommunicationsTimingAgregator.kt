/*
 * Scans a stopwatch's recorded operations for "received N items" and "handled N items" entries. It
 * sums their durations and item counts for each kind and records each total through LogAggregator.
 */
package com.galvidex.textfree.call.util.communication

import app.timing.Stopwatch
import com.galvidex.common.logger.LogAggregator
import javax.inject.Inject

class CommunicationsTimingAgregator @Inject constructor(private val logAggregator: LogAggregator) {

    fun aggregate(timingLogger: Stopwatch) {
        val numberRegex = Regex("\\d+")
        val handledRegex = Regex("handled \\d+ items")
        val receivedRegex = Regex("received \\d+ items")

        var handledTime = 0L
        var receivedTime = 0L
        var handledItems = 0
        var receivedItems = 0

        timingLogger.forEach {
            val duration = it.duration
            val operation = it.operation
            when {
                // matches needs the whole operation text to fit, so "handled 3 items later" is
                // skipped. The first run of digits gives the count, and a count beyond Int range
                // makes toInt throw.
                receivedRegex.matches(operation) -> {
                    val match = numberRegex.find(operation)
                    match?.let {
                        receivedTime += duration
                        receivedItems += it.value.toInt()
                    }
                }
                handledRegex.matches(operation) -> {
                    val match = numberRegex.find(operation)
                    match?.let {
                        handledTime += duration
                        handledItems += it.value.toInt()
                    }
                }
            }
        }

        // A kind is recorded only if its counts sum above zero, and its summed duration is divided
        // by 1000. Example: received 3 items in 200 plus 2 items in 300 gives recordValue(0.5f,
        // "received 5 items").
        if (handledItems > 0) {
            logAggregator.recordValue(
                (handledTime).toFloat() / 1000f,
                "handled $handledItems items",
            )
        }
        if (receivedItems > 0) {
            logAggregator.recordValue(
                (receivedTime).toFloat() / 1000f,
                "received $receivedItems items",
            )
        }
    }
}
