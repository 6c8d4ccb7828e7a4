/*
 * Log event for a subscription start, pairing key "FreeTrial" with the trial flag.
 */
package com.galvidex.textfree.call.onboarding

data class SubscriptionStarted(
    private val isInTrial: Boolean
) : ApplicationLogFlow.LogEvent(
    "Subscription Started",
    "FreeTrial" to isInTrial
)
