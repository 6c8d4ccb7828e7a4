/*
 * Records verification-screen analytics. Back clicks go only to the default provider, while
 * sent-verification events go to it and Firebase, chosen by the method's subtype.
 */
package com.galvidex.textfree.call.verificationcode.purchase.presentation

import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.textfree.call.analytics.AnalyticsProviderId as DefaultAnalyticsProvider
import toothpick.InjectConstructor
import verification.VerificationMethod

/**
 * Toothpick's InjectConstructor lets the injector build this class through its single constructor.
 */
@InjectConstructor
class VerificationCodeLogger(private val analytics: Analytics) {

    fun logBackClick() {
        analytics.event("TFPlus_Verification_Code_Back").into(DefaultAnalyticsProvider).log()
    }

    fun logVerificationSent(method: VerificationMethod?) {
        // Message and SecondaryMessage share one event name; null or any other method logs
        // nothing.
        when (method) {
            is VerificationMethod.Message, is VerificationMethod.SecondaryMessage -> {
                analytics.event("TFA_TFPlus_Verification_Code_Message").into(DefaultAnalyticsProvider, Firebase).log()
            }

            is VerificationMethod.Push -> {
                analytics.event("TFA_TFPlus_Verification_Code_Push").into(DefaultAnalyticsProvider, Firebase).log()
            }

            else -> {}
        }
    }
}
