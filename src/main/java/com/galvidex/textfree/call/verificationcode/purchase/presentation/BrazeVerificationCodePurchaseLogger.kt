/*
 * Routes analytics for the verification code purchase screen. The screen view goes to Braze
 * through AnalyticsWrapper, back and source events go to VerificationCodeAnalyticsLogger, and the
 * subscription result uses the logEvent inherited from BasePaywallLogger.
 */
package com.galvidex.textfree.call.verificationcode.purchase.presentation

import app.analytics2.TrackingRegistry
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.common.logger.LogAggregator
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import events.AnalyticsEvent
import app.paywall.analytics.BasePaywallLogger
import javax.inject.Inject

class BrazeVerificationCodePurchaseLogger @Inject constructor(
    private val analyticsLogger: VerificationCodeAnalyticsLogger,
    private val analyticsWrapper: AnalyticsWrapper,
    logAggregator: LogAggregator
) : BasePaywallLogger(analyticsWrapper, logAggregator) {

    override fun trackScreenView() {
        analyticsWrapper.eventBuilder(TrackingRegistry.eventNames.VERIFICATION_CODE_UPSELL, Braze).log()
    }

    fun logBack() {
        analyticsLogger.logBack()
    }

    /**
     * A null or unmatched source logs nothing; see logSource.
     */
    fun logStart(startedFrom: AnalyticsEvent.ContactEvent?) {
        analyticsLogger.logSource(startedFrom)
    }

    /**
     * The single event property uses the same string as both key and value.
     */
    fun logSubscribed() {
        logEvent(
            "TextFree-Settings-TFPlus_Purchase_Screen-Result",
            "Subscribed: Verification Code Message" to "Subscribed: Verification Code Message"
        )
    }

}
