package com.galvidex.textfree.call.verificationcode.purchase.presentation

import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.purchases.PurchaseStartPoint
import javax.inject.Inject

/**
 * All events go to AnalyticsProviderId.instance. Source events are also sent to Firebase.
 */
class VerificationCodeAnalyticsLogger @Inject constructor(
    private val analytics: Analytics
) {
    fun logBack() {
        analytics.event("TFPlus_Verification_Code_Back")
            .into(AnalyticsProviderId.instance)
            .log()
    }

    fun logSource(startedFrom: PurchaseStartPoint?) {
        // A null or any other start point logs nothing. The thread event and the upsell event
        // share one event name.
        when (startedFrom) {
            is PurchaseStartPoint.MessageVerificationCodeOpenThreadEvent,
            is PurchaseStartPoint.VerificationCodeUpsellEvent,
            -> {
                analytics.event("TFA_TFPlus_Verification_Code_Message")
                    .into(AnalyticsProviderId.instance, Firebase)
                    .log()
            }

            is PurchaseStartPoint.VerificationCodeUpsellNotificationEvent -> {
                analytics.event("TFA_TFPlus_Verification_Code_Push")
                    .into(AnalyticsProviderId.instance, Firebase)
                    .log()
            }
        }
    }

}
