/*
 * Defines an analytics contract in which each trace, attribute and event is tagged with an
 * AnalyticType, events can be throttled by LogFrequency, and startTrace hands back a Timer2.
 */
package com.galvidex.base.util

import com.galvidex.base.performance.Timer2

interface AnalyticsLogger2 {
    enum class AnalyticType {
        CLIENT, TECHNICAL, MARKETING
    }

    enum class LogFrequency {
        ONCE, ONCE_A_DAY, ALWAYS
    }

    fun startTrace(analyticType: AnalyticType, name: String): Timer2
    fun setAttribute(type: AnalyticType = AnalyticType.MARKETING, name: String, value: Any?)
    /**
     * When omitted, the type is TECHNICAL and the frequency is ALWAYS; params are name-value
     * pairs.
     */
    fun logEvent(type: AnalyticType = AnalyticType.TECHNICAL, eventName: String, vararg params: Pair<String, Any?>, frequency: LogFrequency = LogFrequency.ALWAYS)
    fun logEventForTypes(types: List<AnalyticType>, eventName: String, vararg params: Pair<String, Any?>, frequency: LogFrequency = LogFrequency.ALWAYS)
}
