/*
 * Routes a logged-in user to the first step that applies: the permission disclosure, a one-time
 * subscription upsell, logging a pending completion event, clearing a leftover disclosure flag, or
 * the shared onboarding flow. Each navigate call takes only one of these branches. Most branches
 * consume a stored flag or event, so repeated calls step through them in order. Nothing happens
 * when the user is not logged in.
 */
package com.galvidex.textfree.call.onboarding

import android.content.Context
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.store.preferences.PermissionPreferences
import com.galvidex.common.store.preferences.persistent.PersistentNavigationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentOnboardingLoggingPreferences
import com.galvidex.textfree.call.app.OnboardingNavigationControllerImpl
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.upsellsubscription.view.UpsellSubscriptionActivity
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject
import navigation.OnboardingNavigation
import onboarding.OnboardingNavigationController

class TextFreeOnboardingNavigationController @Inject constructor(
    private val onboardingNavigationControllerImpl: OnboardingNavigationControllerImpl,
    private val pingerService: TFService,
    private val permissionPreferences: PermissionPreferences,
    private val persistentOnboardingLoggingPreferences: PersistentOnboardingLoggingPreferences,
    private val persistentNavigationPreferences: PersistentNavigationPreferences,
    private val onboardingNavigation: OnboardingNavigation,
    private val analytics: AnalyticsLogger2,
    private val intentProvider: IntentProvider,
    private val shouldShowDisclosureAtSignUp: ShouldShowDisclosureAtSignUp,
    private val shouldShowDisclosureAtLogin: ShouldShowDisclosureAtLogin
) : OnboardingNavigationController {

    override fun navigate(context: Context) {
        if (pingerService.isLoggedIn()) {
            // Either disclosure check is enough. Neither flag is cleared here, so every call comes
            // back to the disclosure for as long as a check stays true.
            if (shouldShowDisclosureAtSignUp.shouldShowDisclosure() ||
                shouldShowDisclosureAtLogin.shouldShowDisclosure()
            ) {
                onboardingNavigation.showDisclosure(context)
            } else if (persistentNavigationPreferences.shouldShowUpsell()) {
                context.startActivity(intentProvider.createIntent(context, UpsellSubscriptionActivity::class.java))
                // The flag is cleared after the activity starts, so the upsell appears once and
                // the next call falls through to the later branches.
                persistentNavigationPreferences.setShouldShowUpsell(false)
            } else {
                val sequence = persistentOnboardingLoggingPreferences.getPendingSignUpEvent()
                // Only the first matching branch runs per call. For example, with both a sign-up
                // event and a login event pending, the sign-up event is logged now and the login
                // event on the next call.
                when {
                    !sequence.isNullOrEmpty() -> {
                        // The event is sent to both the client and technical analytics types. The
                        // stored value is passed as the parameter under the event's own name.
                        analytics.logEventForTypes(
                            listOf(AnalyticsLogger2.AnalyticType.CLIENT, AnalyticsLogger2.AnalyticType.TECHNICAL),
                            "Complete_SignUp_Inbox",
                            Pair(
                                "Complete_SignUp_Inbox",
                                persistentOnboardingLoggingPreferences.getPendingSignUpEvent()
                            )
                        )
                        // Clearing the stored event stops it from being logged again on later
                        // calls.
                        persistentOnboardingLoggingPreferences.setPendingSignUpEvent(null)
                    }

                    !persistentOnboardingLoggingPreferences.getPendingLoginEvent().isNullOrEmpty() -> {
                        analytics.logEventForTypes(
                            listOf(AnalyticsLogger2.AnalyticType.CLIENT, AnalyticsLogger2.AnalyticType.TECHNICAL),
                            "Complete_Login_Inbox",
                            Pair(
                                "Complete_Login_Inbox",
                                persistentOnboardingLoggingPreferences.getPendingLoginEvent()
                            )
                        )
                        persistentOnboardingLoggingPreferences.setPendingLoginEvent(null)
                    }

                    // Reaching this branch means neither disclosure check passed. Any still-set
                    // disclosure flag is cleared, one per call, instead of moving onward.
                    permissionPreferences.shouldShowSignUpDisclosure() -> {
                        permissionPreferences.setShouldShowSignUpDisclosure(false)
                    }

                    permissionPreferences.shouldShowLoginDisclosure() -> {
                        permissionPreferences.setShouldShowLoginDisclosure(false)
                    }

                    else -> {
                        // Control passes to the shared onboarding controller only when no upsell,
                        // event or disclosure flag is pending.
                        onboardingNavigationControllerImpl.navigate(context)
                    }
                }
            }
        }
    }
}
