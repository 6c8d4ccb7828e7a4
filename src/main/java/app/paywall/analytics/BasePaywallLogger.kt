/*
 * Provides shared paywall logging. Screen durations go to the log aggregator in seconds, named
 * events go through the analytics wrapper, and each subclass supplies its own screen-view
 * tracking.
 */
package app.paywall.analytics

import com.galvidex.common.logger.LogAggregator
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.analytics.AnalyticsWrapper

abstract class BasePaywallLogger(
    private val analyticsWrapper: AnalyticsWrapper,
    private val logAggregator: LogAggregator,
) {

    fun logNativeScreenDuration(screenDurationMs: Long) {
        // Converts milliseconds to seconds as a float, so 2500 becomes 2.5.
        val screenDuration = screenDurationMs.toFloat() / 1000f
        logAggregator.recordValue(screenDuration, "Native Paywall Screen view duration")
    }

    fun logBrazeScreenDuration(screenDurationMs: Long) {
        val screenDuration = screenDurationMs.toFloat() / 1000f
        logAggregator.recordValue(screenDuration, "Braze Paywall Screen view duration")
    }

    fun logBrazePaywallScreenViewed() {
        logEvent("BrazePaywallScreenViewed")
    }

    protected fun logEvent(
        eventName: String,
        attributes: Pair<String, Any>? = null,
    ) {
        // listOfNotNull turns a null attribute into no arguments and a single pair into one, so
        // log gets zero or one attribute.
        analyticsWrapper.eventBuilder(eventName, AnalyticsProviderId).log(*listOfNotNull(attributes).toTypedArray())
    }

    abstract fun trackScreenView()
}
