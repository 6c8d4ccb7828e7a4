/*
 * Maps the outcome of one sign-in-with-provider attempt onto the welcome screen's view model.
 * Concrete actions implement execute from SuspendTask, build a CredentialProvider and call
 * executeSSOLogin. executeSSOLogin runs the SSOLogin use case and branches on its result:
 * analytics go through trackSSOEvent, dialogs through sendIntent, and navigation or error screens
 * through sendCommand. Only the two succeeded branches clear the loading state here; the other
 * branches leave it as the caller set it.
 */
package com.galvidex.textfree.call.welcome.viewmodel.actions

import registration.AssignNumberMode
import app.auth.CredentialProvider
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.store.preferences.persistent.PersistentOnboardingLoggingPreferences
import com.galvidex.textfree.call.welcome.domain.usecase.SSOLogin
import com.galvidex.textfree.call.welcome.domain.usecase.SSOLoginResult
import com.galvidex.textfree.call.welcome.viewmodel.MessageDialogProvider
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeDialogEvent
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeEffect
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeViewModel
import com.galvidex.textfree.call.welcome.viewmodel.reducers.WelcomeLoadingStateChangedReducerFactory
import com.galvidex.utilities.time.SystemTimeProvider
import app.analytics2.TrackingRegistry

/**
 * Base class to be used with all Identity Provider sign-in SSOs
 */
internal abstract class BaseSSOReceivedAction(
    private val viewModel: WelcomeViewModel,
    private val ssoLogin: SSOLogin,
    private val profile: FlavorProfile,
    private val messageDialogProvider: MessageDialogProvider,
    private val systemTimeProvider: SystemTimeProvider,
    private val persistentOnboardingLoggingPreferences: PersistentOnboardingLoggingPreferences,
    private val analytics: AnalyticsLogger2,
    private val welcomeLoadingStateChangedReducerFactory: WelcomeLoadingStateChangedReducerFactory
) : SuspendTask {

    /**
     * Logs one event to both the CLIENT and TECHNICAL streams, with the outcome string as the
     * value of a parameter named like the event, so each SSO outcome is counted in both.
     */
    private fun trackSSOEvent(result: String) {
        analytics.logEventForTypes(
            listOf(AnalyticsLogger2.AnalyticType.CLIENT, AnalyticsLogger2.AnalyticType.TECHNICAL),
            "Continue_with_Google",
            "Continue_with_Google" to result
        )
    }

    suspend fun executeSSOLogin(identityProvider: CredentialProvider, recaptchaToken: String?) {
        // A null recaptchaToken becomes an empty string, so the use case always receives a
        // non-null token.
        when (val result = ssoLogin(identityProvider, recaptchaToken.orEmpty())) {
            is SSOLoginResult.RecaptchaNeeded -> {
                // No analytics and no loading reset on this branch; only the provider is forwarded
                // with the navigation effect.
                viewModel.sendCommand(WelcomeEffect.WelcomeEffectNavigateSSO(identityProvider))
            }

            is SSOLoginResult.RegisterFailed -> {
                trackSSOEvent("SSO_Account_Created_Error")
                // The dialog is built from the use case's errorReason and posted as an intent
                // rather than a command.
                viewModel.sendIntent(
                    WelcomeDialogEvent.ShowDialogEvent(
                        messageDialogProvider.createRegistrationErrorDialog(result.errorReason, viewModel)
                    )
                )
            }

            is SSOLoginResult.RegisterSucceeded -> {
                trackSSOEvent("SSO_Account_Created")
                // Only this branch sends the MARKETING account-created event, in addition to the
                // SSO outcome event.
                analytics.logEvent(AnalyticsLogger2.AnalyticType.MARKETING, TrackingRegistry.eventNames.accountCreated)
                viewModel.reduceState(welcomeLoadingStateChangedReducerFactory.createReducer(null))
                // The branch ends with the show-error effect in SSO_REGISTRATION mode rather than
                // navigation to verification.
                viewModel.sendCommand(WelcomeEffect.WelcomeEffectShowError(AssignNumberMode.SSO_REGISTRATION))
            }

            is SSOLoginResult.LoginSucceeded -> {
                onSSOLoginSucceeded()
            }

            is SSOLoginResult.LoginFailed -> {
                trackSSOEvent("SSO_Login_Error")
                viewModel.sendIntent(
                    WelcomeDialogEvent.ShowDialogEvent(
                        messageDialogProvider.createLoginErrorDialog(result.errorReason, viewModel)
                    )
                )
            }
        }
    }

    /**
     * Logs the outcome and clears loading first; the profile's auto-assigned number then decides
     * between verification and the NO_ASSIGNED_NUMBER error.
     */
    private fun onSSOLoginSucceeded() {
        trackSSOEvent("SSO_Login_Successful")
        viewModel.reduceState(welcomeLoadingStateChangedReducerFactory.createReducer(null))
        when (profile.hasAutoAssignedNumber()) {
            true -> {
                // The marker is stored before the navigation effect is sent, and its value is the
                // same for every subclass.
                persistentOnboardingLoggingPreferences.onboardingLoggingLogin = "SSO_Login_Google"
                // The verify effect gets a true flag and two readings taken at this moment, one
                // from elapsedRealtime and one from currentTimeMillis.
                viewModel.sendCommand(
                    WelcomeEffect.WelcomeEffectNavigateVerify(
                        true,
                        systemTimeProvider.elapsedRealtime(),
                        systemTimeProvider.currentTimeMillis()
                    )
                )
            }

            false -> {
                viewModel.sendCommand(WelcomeEffect.WelcomeEffectShowError(AssignNumberMode.NO_ASSIGNED_NUMBER))
            }
        }
    }
}
