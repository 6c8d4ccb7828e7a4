/*
 * Reports slow screen transitions. Each check passes an index and a label to
 * LogAggregator.logPerformanceEvent, and if that calls the lambda, records an AssertionError in
 * crash reports together with the start, end and elapsed times. Nothing happens when shouldLog is
 * false.
 */
package com.galvidex.textfree.call.util

import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.LogAggregator
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject

class PresentationBenchmarkingUtility @Inject constructor(
    private val logAggregator: LogAggregator,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val systemTimeProvider: SystemTimeProvider
) {
    fun checkInboxToConversation(
        index: Long,
        startTimeCurrentMillis: Long,
        shouldLog: Boolean
    ) {
        if (shouldLog) {
            // The lambda runs only if the aggregator invokes it; the end time is read at that
            // moment, and the lambda's argument comes before the timing text.
            logAggregator.logPerformanceEvent(index, "Inbox to Conversation") {
                crashlyticsLogger.logThrowable(
                    AssertionError("InboxToConversationDurationOutOfBounds"),
                    "InboxToConversation duration out of bounds. $it ${buildDurationMessage(
                        startTimeCurrentMillis,
                        systemTimeProvider.currentTimeMillis()
                    )}"
                )
            }
        }
    }

    fun checkLoginDuration(
        index: Long,
        startTimeCurrentMillis: Long,
        shouldLog: Boolean
    ) {
        if (shouldLog) {
            // Same pattern as the inbox check, with its own label and AssertionError message.
            logAggregator.logPerformanceEvent(index, "Login") {
                crashlyticsLogger.logThrowable(
                    AssertionError("LoginDurationOutOfBounds"),
                    "Login duration out of bounds. $it${buildDurationMessage(
                        startTimeCurrentMillis,
                        systemTimeProvider.currentTimeMillis()
                    )}"
                )
            }
        }
    }

    private fun buildDurationMessage(startTimeCurrentMillis: Long, endTimeCurrentMillis: Long): String {
        // Divides by 1000f, so the value is in seconds, for example (3500 − 1000) / 1000f = 2.5.
        val resultTimeCurrentMillis = (endTimeCurrentMillis - startTimeCurrentMillis) / 1000f
        return "startTimeCurrentMillis $startTimeCurrentMillis endTimeCurrentMillis: $endTimeCurrentMillis resultTimeCurrentMillis $resultTimeCurrentMillis"
    }
}
