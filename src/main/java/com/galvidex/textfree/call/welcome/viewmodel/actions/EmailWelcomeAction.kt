/*
 * Handles choosing email on the welcome screen: it logs the choice, records EMAIL as the provider
 * in application preferences, then sends the email-login effect.
 */
package com.galvidex.textfree.call.welcome.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.actionPair
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeEffect
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeViewModel

internal class EmailWelcomeAction(
    private val viewModel: WelcomeViewModel,
    private val applicationPreferences: ApplicationPreferences,
    private val analytics: AnalyticsLogger2,
) : SuspendTask {

    override suspend fun execute() {
        analytics.logEvent(
            AnalyticsLogger2.AnalyticType.TECHNICAL,
            "Welcome_Screen_Action",
            actionPair("Email")
        )

        // The provider is saved before the effect is sent, so whatever handles the email-login
        // effect already finds EMAIL stored.
        applicationPreferences.provider = ApplicationPreferences.Companion.Provider2.EMAIL

        viewModel.sendCommand(WelcomeEffect.WelcomeEffectEmailLogin)
    }
}
