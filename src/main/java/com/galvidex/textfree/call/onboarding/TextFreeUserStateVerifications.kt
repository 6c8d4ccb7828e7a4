/*
 * When given a context, logs pending onboarding-completion analytics for a signed-in user and then
 * hands navigation to the onboarding controller. Sign-up and login markers kept in persistent
 * preferences are each sent once as client and technical events. Each marker is then cleared, so a
 * later attach does not resend it. Signed-out users get neither the logging nor the navigation.
 */
package com.galvidex.textfree.call.onboarding

import android.content.Context
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType
import com.galvidex.common.app.usersession.ContextConsumer
import com.galvidex.common.store.preferences.persistent.PersistentOnboardingLoggingPreferences
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.app.OnboardingNavigationControllerImpl
import javax.inject.Inject

class TextFreeUserStateVerifications @Inject constructor(
    private val onboardingNavigationControllerImpl: OnboardingNavigationControllerImpl,
    private val pingerService: TFService,
    private val persistentOnboardingLoggingPreferences: PersistentOnboardingLoggingPreferences,
    private val analytics: AnalyticsLogger2
) : ContextConsumer {

    override fun attachContext(context: Context) {
        if (!pingerService.isSignedIn()) return
        // A null or empty value means nothing is pending. Otherwise the stored value itself
        // becomes the parameter, keyed by the event name.
        if (!persistentOnboardingLoggingPreferences.onboardingLoggingSignUp.isNullOrEmpty()) {
            analytics.logEventForTypes(
                types = listOf(AnalyticType.CLIENT, AnalyticType.TECHNICAL),
                eventName = "Complete_SignUp_Inbox",
                Pair("Complete_SignUp_Inbox", persistentOnboardingLoggingPreferences.onboardingLoggingSignUp)
            )
            // Cleared only after logging, so if logEventForTypes throws, the value stays for the
            // next attach.
            persistentOnboardingLoggingPreferences.onboardingLoggingSignUp = null
        }
        // Checked independently of sign-up, so both events can be sent in one attach when both
        // values are set.
        if (!persistentOnboardingLoggingPreferences.onboardingLoggingLogin.isNullOrEmpty()) {
            analytics.logEventForTypes(
                types = listOf(AnalyticType.CLIENT, AnalyticType.TECHNICAL),
                eventName = "Complete_Login_Inbox",
                Pair("Complete_Login_Inbox", persistentOnboardingLoggingPreferences.onboardingLoggingLogin)
            )
            persistentOnboardingLoggingPreferences.onboardingLoggingLogin = null
        }

        onboardingNavigationControllerImpl.navigate(context)
    }
}
