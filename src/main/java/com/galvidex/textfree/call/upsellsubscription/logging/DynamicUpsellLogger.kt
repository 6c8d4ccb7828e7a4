/*
 * Sends analytics for the upsell paywall. The Braze paywall event is built directly on the
 * wrapper, while the monthly button click goes through the inherited logEvent helper.
 */
package com.galvidex.textfree.call.upsellsubscription.logging

import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.common.logger.LogAggregator
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import logging.AbstractAnalyticsLogger
import providers.ProviderIds
import toothpick.InjectConstructor

@InjectConstructor
class DynamicUpsellLogger(
    analyticsWrapper: AnalyticsWrapper,
    logAggregator: LogAggregator,
) : AbstractAnalyticsLogger(analyticsWrapper, logAggregator) {

    /**
     * Kept as a property because the constructor parameter is only handed to the superclass and is
     * not otherwise reachable from the methods.
     */
    private val analytics = analyticsWrapper

    /**
     * Logs the Braze paywall event.
     */
    override fun logBrazePaywallEvent() {
        analytics.event(
            "TF_BrazePaywallEvent",
            Braze,
            ProviderIds
        ).log()
    }

    /**
     * Log monthly button click event.
     */
    fun logMonthlyButtonClick() {
        logEvent("BrazePaywallMonthlyButtonClick")
    }
}
