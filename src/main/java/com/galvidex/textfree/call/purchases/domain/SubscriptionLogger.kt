package com.galvidex.textfree.call.purchases.domain

import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.onboarding.ApplicationLogFlow
import com.galvidex.textfree.call.onboarding.SubscriptionStarted
import com.galvidex.textfree.call.subscriptions.domain.usecases.SubscriptionStateUseCases
import javax.inject.Inject
import logging.Logger2 as Logger
import app.analytics2.TrackingRegistry

/**
 * Logs the trial-started analytics events when an owned subscription is in its free trial.
 */
class SubscriptionLogger @Inject constructor(
    private val subscriptionStateUseCases: SubscriptionStateUseCases,
    private val analyticsWrapper: AnalyticsWrapper,
    private val applicationLogFlow: ApplicationLogFlow,
) {

    private fun logMessage(message: String) {
        Logger.e("SubscriptionLogger: $message")
    }

    /**
     * The free-trial check is app-wide; ownedSubs is only tested for emptiness and logged.
     */
    fun logSubscriptionPurchases(ownedSubs: List<String>) {
        logMessage("Logging Purchase Info $ownedSubs")
        // An empty list returns without logging any SubscriptionStarted event.
        if (ownedSubs.isEmpty()) {
            logMessage("Nothing to log: No Owned Subs")
            return
        }
        // Without a free trial, only SubscriptionStarted(false) is logged and no trial event
        // is sent.
        if (!subscriptionStateUseCases.isAnyAppSubscriptionInFreeTrial.invoke()) {
            logMessage("No Subscription is in Free Trial state")
            applicationLogFlow.log(SubscriptionStarted(false))

        } else {
            logMessage("Logging Trial Started Events")
            // The trial-started event goes to both Braze and Firebase before the flow log.
            analyticsWrapper.eventBuilder(TrackingRegistry.eventNames.TRIAL_STARTED, Braze).log()
            analyticsWrapper.eventBuilder(TrackingRegistry.eventNames.TRIAL_STARTED, Firebase).log()
            applicationLogFlow.log(SubscriptionStarted(true))
        }
    }
}
