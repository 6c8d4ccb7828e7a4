/*
 * Adds an analytics event to the base temp-login flow. The event fires on every call, before the
 * base decides whether an upgrade is needed.
 */
package com.galvidex.common.app.usersession

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.app.usersession.usecase.GetTempLoginToken
import com.galvidex.common.store.preferences.AutoLoginSessionPreferences
import com.galvidex.common.util.PingerAppLauncher
import app.ui.common.CommonStrings
import javax.inject.Inject

class TFTempLoginTokenHandler @Inject constructor(
    private val analytics: AnalyticsLogger2,
    getTempLoginToken: GetTempLoginToken,
    sessionPreferences: AutoLoginSessionPreferences,
    appToUpgradeInfoProvider: AppToUpgradeInfoProvider,
    pingerAppLauncher: PingerAppLauncher
) : BaseTempLoginTokenHandler(pingerAppLauncher, getTempLoginToken, sessionPreferences, appToUpgradeInfoProvider) {
    override fun handleTempLogin(
        app: String?,
        referrer: String?
    ) {
        // Logged as TECHNICAL with ONCE frequency, passing the shared continue label.
        analytics.logEvent(
            AnalyticsLogger2.AnalyticType.TECHNICAL,
            "Upsell_UpsellScreen_ButtonClicked",
            CommonStrings.continueLabel,
            frequency = AnalyticsLogger2.LogFrequency.ONCE
        )
        // Delegation comes last, so the click is recorded even if the base flow throws or launches
        // nothing.
        super.handleTempLogin(app, referrer)
    }

}
