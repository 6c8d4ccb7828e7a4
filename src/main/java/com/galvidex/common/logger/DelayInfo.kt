/*
 * Holds delay statistics for one named event and turns them into a JSONObject with short keys
 * (count, min, max, avg, median, 95perc, 90perc). A JSONException while the object is being filled
 * is logged to Timber and recorded through the crashlytics logger rather than thrown.
 */
package com.galvidex.common.logger

import com.galvidex.base.util.CrashlyticsLogger
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

data class DelayInfo(
    private val eventName: String,
    private val delayCount: Int,
    private val delayMax: Float,
    private val delayMin: Float,
    private val delay90thPercentile: Float,
    private val delay95thPercentile: Float,
    private val delayAverage: Float,
    private val delayMedian: Float,
    private val crashlyticsLogger: CrashlyticsLogger,
) {
    companion object

    fun toJson(): JSONObject {
        val result = JSONObject()
        // Fields are put one by one, so if a put throws, the object returned holds only the fields
        // put before it.
        try {
            result.put("eventName", eventName)
            result.put("count", delayCount)
            result.put("min", delayMin)
            result.put("max", delayMax)
            result.put("avg", delayAverage)
            result.put("median", delayMedian)
            result.put("95perc", delay95thPercentile)
            result.put("90perc", delay90thPercentile)
        } catch (e: JSONException) {
            Timber.e(e)
            crashlyticsLogger.recordException(e)
        }
        return result
    }
}
