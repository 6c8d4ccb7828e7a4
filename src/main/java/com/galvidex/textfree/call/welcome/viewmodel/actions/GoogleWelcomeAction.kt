/*
 * Starts Google sign-in from the welcome screen: it logs the choice, saves GOOGLE as the provider,
 * asks FCMManager to refresh its token, shows a loading dialog and sends the Google-login effect.
 * Nothing in this action clears the loading state again.
 */
package com.galvidex.textfree.call.welcome.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.actionPair
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.gcm.FCMManager
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeEffect
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeViewModel
import com.galvidex.textfree.call.welcome.viewmodel.reducers.WelcomeLoadingStateChangedReducerFactory
import loading.LoadingDialog

internal class GoogleWelcomeAction(
    private val viewModel: WelcomeViewModel,
    private val applicationPreferences: ApplicationPreferences,
    private val fcmManager: FCMManager,
    private val analytics: AnalyticsLogger2,
    private val welcomeLoadingStateChangedReducerFactory: WelcomeLoadingStateChangedReducerFactory,
) : SuspendTask {

    override suspend fun execute() {
        analytics.logEvent(
            AnalyticsLogger2.AnalyticType.TECHNICAL,
            "Welcome_Screen_Action",
            actionPair("Google")
        )

        applicationPreferences.provider = ApplicationPreferences.Companion.Provider2.GOOGLE
        // The token refresh is requested with a fixed reason string before any state change or
        // effect.
        fcmManager.refreshToken("Google SSO")

        // Loading is set before the login effect is sent, so it is already in place when the
        // effect is handled.
        viewModel.reduceState(welcomeLoadingStateChangedReducerFactory.createReducer(LoadingDialog()))
        viewModel.sendCommand(WelcomeEffect.WelcomeEffectGoogleLogin)
    }
}
