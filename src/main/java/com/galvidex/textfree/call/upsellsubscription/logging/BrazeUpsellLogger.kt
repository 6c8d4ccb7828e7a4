/*
 * Logs paywall analytics through the AnalyticsWrapper: a screen-view event built for the Braze and
 * AnalyticsProviderId providers, and a monthly-button click passed to the inherited logEvent of
 * BasePaywallLogger.
 */
package com.galvidex.textfree.call.upsellsubscription.logging

import app.paywall.analytics.BasePaywallLogger
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.common.logger.LogAggregator
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import javax.inject.Inject

/**
 * Braze logger implementation for paywall screen analytics.
 * Handles screen view tracking and monthly button interaction logging.
 */
class BrazeUpsellLogger @Inject constructor(
    private val analyticsWrapper: AnalyticsWrapper,
    logAggregator: LogAggregator
) : BasePaywallLogger(analyticsWrapper, logAggregator) {

    override fun trackScreenView() {
        analyticsWrapper.eventBuilder("TF_BrazePaywallEvent", Braze, AnalyticsProviderId)
            .log()
    }

    /**
     * BrazeUpsellViewModel.openDeeplink calls this only when the opened URL contains the
     * reserve-number-direct action text.
     */
    fun logMonthlyButtonClick() {
        logEvent("BrazePaywallMonthlyButtonClick")
    }
}
