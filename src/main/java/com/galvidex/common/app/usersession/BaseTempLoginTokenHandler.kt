/*
 * Handles a temp-login request. When the target app needs an upgrade, it fetches a temp login
 * token for that app's upgrade info and saves token and context to AutoLoginSessionPreferences. It
 * then launches the app through PingerAppLauncher. launchApp maps the id to a PingerApp, passes
 * the upgrade timestamp as minimum version, and logs failures instead of throwing.
 */
package com.galvidex.common.app.usersession

import android.content.Intent
import com.galvidex.common.app.usersession.usecase.GetTempLoginToken
import com.galvidex.common.store.preferences.AutoLoginSessionPreferences
import com.galvidex.common.util.PingerAppLauncher
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import logging.Logger2

open class BaseTempLoginTokenHandler @Inject constructor(
    private val pingerAppLauncher: PingerAppLauncher,
    private val getTempLoginToken: GetTempLoginToken,
    private val sessionPreferences: AutoLoginSessionPreferences,
    private val appToUpgradeInfoProvider: AppToUpgradeInfoProvider
) : TempLoginTokenHandler {
    override fun handleTempLogin(
        app: String?,
        referrer: String?
    ) {
        // runBlocking holds the caller's thread until the token fetch and preference writes
        // finish.
        runBlocking {
            // A null app falls back to a fixed id.
            val appId = app ?: "110"
            if (appToUpgradeInfoProvider.isUpgradeRequired(appId)) {
                val pkg = appToUpgradeInfoProvider.getUpgradeInfo(appId)
                val token = getTempLoginToken(pkg)
                // An empty token leaves the stored token untouched, but the context is still saved
                // and the app still launched.
                if (token.isNotEmpty()) {
                    sessionPreferences.setTempLoginToken(token)
                }
                sessionPreferences.setContext(appToUpgradeInfoProvider.getUpgradeInfo(appId))
                launchApp(appId, referrer)
            }
        }
    }

    fun launchApp(
        appToOpen: String,
        referrer: String?
    ) {
        val pingerApp = PingerAppLauncher.PingerApp.fromAppId(appToOpen)
        // Unrecognized ids are logged and nothing is launched.
        if (pingerApp == null) {
            Logger2.log("Did not recognize app id $appToOpen")
            return
        }
        val result = pingerAppLauncher.launch(
            appToLaunch = pingerApp,
            minimumVersion = appToUpgradeInfoProvider.getUpgradeTimestamp(appToOpen),
            launchIntentModifier = { intent ->
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("started_for_upsell", true)
            },
            referrer = referrer
        )
        result.exceptionOrNull()?.let {
            Logger2.log(it.message ?: "")
        }
    }

}
