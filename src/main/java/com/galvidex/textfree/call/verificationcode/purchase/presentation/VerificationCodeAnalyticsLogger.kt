/*
 * Sends verification code paywall events through the generic Analytics builder, turning a back
 * press or the event a screen was started from into fixed event names.
 */
package com.galvidex.textfree.call.verificationcode.purchase.presentation

import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import events.AnalyticsEvent
import javax.inject.Inject

/**
 * All events go to AnalyticsProviderId. Source events are also sent to Firebase.
 */
class VerificationCodeAnalyticsLogger @Inject constructor(
    private val analytics: Analytics
) {
    fun logBack() {
        analytics.event("TFPlus_Verification_Code_Back")
            .into(AnalyticsProviderId)
            .log()
    }

    /**
     * Thread-open and upsell events share the Message event, the upsell notification maps to the
     * Push event, and null or any other event logs nothing.
     */
    fun logSource(startedFrom: AnalyticsEvent?) {
        when (startedFrom) {
            is AnalyticsEvent.MessageVerificationCodeOpenThread,
            is AnalyticsEvent.VerificationCodeUpsell,
            -> {
                analytics.event("TFA_TFPlus_Verification_Code_Message")
                    .into(AnalyticsProviderId, Firebase)
                    .log()
            }

            is AnalyticsEvent.VerificationCodeUpsellNotification -> {
                analytics.event("TFA_TFPlus_Verification_Code_Push")
                    .into(AnalyticsProviderId, Firebase)
                    .log()
            }

            else -> Unit
        }
    }

}
