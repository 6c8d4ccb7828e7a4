/*
 * Finishes an email sign-up in one execute call. It clears the create-account flag and stores the
 * email as the last login credential. It then branches on whether a number is already assigned.
 * With no number, it routes to area-code selection. With a number, it completes registration,
 * records the sign-up logging value, flags upsell when no subscription is detected, and opens the
 * inbox.
 */
package com.galvidex.textfree.call.registration.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentNavigationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentOnboardingLoggingPreferences
import com.galvidex.textfree.call.registration.domain.usecases.HandleRegistrationFlowCompleted
import com.galvidex.textfree.call.registration.presentation.RegisterWithEmailViewModel
import com.galvidex.textfree.call.registration.viewmodel.NavigationEvent
import com.galvidex.textfree.call.subscriptions.domain.usecases.CheckSubscriptionUseCase
import registration.AssignNumberMode

class HandleEmailSignUpCompletedAction(
    private val hasNumberAssigned: Boolean,
    private val email: String?,
    private val viewModel: RegisterWithEmailViewModel,
    private val doesGoogleThinkWeHaveAnySubscription: CheckSubscriptionUseCase,
    private val persistentApplicationPreferences: PersistentApplicationPreferences,
    private val applicationPreferences: ApplicationPreferences,
    private val handleRegistrationFlowCompleted: HandleRegistrationFlowCompleted,
    private val persistentNavigationPreferences: PersistentNavigationPreferences,
    private val persistentOnboardingLoggingPreferences: PersistentOnboardingLoggingPreferences,
) : SuspendTask {

    override suspend fun execute() {
        // Cleared before the branch, so the flag is reset whichever route is taken.
        applicationPreferences.startCreateAccount = false

        // The email is nullable and is passed through unchanged.
        persistentApplicationPreferences.setLastLoginCredential(email)

        // Without a number the sign-up isn't finished, so registration completion and inbox
        // navigation are skipped here and left to the area-code path, opened in REGISTRATION mode.
        if (!hasNumberAssigned) {
            viewModel.sendCommand(NavigationEvent.NavigateToAreaCode(AssignNumberMode.REGISTRATION))
        } else {
            handleRegistrationFlowCompleted.execute()
            persistentOnboardingLoggingPreferences.onboardingLoggingSignUp = "SignUp_Email"
            // The upsell flag is only set true here and never cleared, so a stored true value
            // stays when a subscription is found.
            if (!doesGoogleThinkWeHaveAnySubscription()) {
                persistentNavigationPreferences.isTfNavigationUpsell = true
            }

            viewModel.sendCommand(NavigationEvent.NavigateToInbox(startedFromLogin = false, startedFromRegistration = true))
        }
    }
}
