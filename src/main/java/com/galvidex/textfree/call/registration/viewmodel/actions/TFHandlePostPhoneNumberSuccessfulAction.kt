/*
 * Specializes the post-number-assignment action for registration. Its pre-navigation hook also
 * completes the registration flow. Its view-state hook records SSO sign-up logging and flags
 * upsell before delegating to the base inbox command. Construction forwards the shared
 * dependencies to the base class, and the extra use cases and preferences are used only in the
 * overrides. Because the base execute still controls ordering, registration completion happens
 * before analytics, navigation and the voice client restart.
 */
package com.galvidex.textfree.call.registration.viewmodel.actions

import com.galvidex.common.store.preferences.DnxFlowPreferences
import com.galvidex.common.store.preferences.persistent.PersistentNavigationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentOnboardingLoggingPreferences
import com.galvidex.base.util.AnalyticsLogger2 as AnalyticsLogger
import com.galvidex.textfree.call.registration.domain.usecases.HandleRegistrationFlowCompleted
import com.galvidex.textfree.call.registration.viewmodel.NumberSearchViewModel
import com.galvidex.textfree.call.subscriptions.domain.usecases.CheckSubscriptionUseCase
import com.galvidex.textfree.call.util.CallStateChecker
import com.galvidex.textfree.call.util.PstnRedirectManager
import com.galvidex.textfree.call.voice.managers.VoiceManager
import account.api.AccountRepository
import registration.AssignNumberMode

class TFHandlePostPhoneNumberSuccessfulAction(
    private val isNewUser: Boolean,
    private val assignNumberMode: AssignNumberMode?,
    private val viewModel: NumberSearchViewModel,
    private val voiceManager: VoiceManager,
    private val pstnRedirectManager: PstnRedirectManager,
    private val dnxFlowPreferences: DnxFlowPreferences,
    private val callStateChecker: CallStateChecker,
    private val analytics: AnalyticsLogger,
    private val accountRepository: AccountRepository,
    private val doesGoogleThinkWeHaveAnySubscription: CheckSubscriptionUseCase,
    private val handleRegistrationFlowCompleted: HandleRegistrationFlowCompleted,
    private val persistentOnboardingLoggingPreferences: PersistentOnboardingLoggingPreferences,
    private val persistentNavigationPreferences: PersistentNavigationPreferences,
) : HandlePostPhoneNumberSuccessfulAction(
    isNewUser,
    assignNumberMode,
    viewModel,
    voiceManager,
    pstnRedirectManager,
    dnxFlowPreferences,
    callStateChecker,
    analytics,
    accountRepository
) {

    override suspend fun doBeforeNavigating() {
        // The base work runs first, so the PSTN redirect and DNX clearing happen before
        // registration is marked complete.
        super.doBeforeNavigating()
        handleRegistrationFlowCompleted.execute()
    }

    override fun updateViewState(
        startedFromRegistration: Boolean,
        startedFromExpiredNumber: Boolean,
    ) {
        // Only SSO registrations write this logging value; other modes leave the stored value
        // unchanged.
        if (assignNumberMode == AssignNumberMode.SSO_REGISTRATION) {
            persistentOnboardingLoggingPreferences.onboardingLoggingSignUp = "SSO_SignUp_Google"
        }

        // initiate upsell logic
        if (!doesGoogleThinkWeHaveAnySubscription()) {
            // Set before the inbox command is sent, so the flag is already stored when navigation
            // starts; it is never reset here when a subscription exists.
            persistentNavigationPreferences.isTfNavigationUpsell = true
        }

        super.updateViewState(startedFromRegistration, startedFromExpiredNumber)
    }

}
