/*
 * Splash screen base that, once next is called, works out a launch destination on the lifecycle
 * coroutine scope. It then either opens that destination or, when the destination requires sign-in
 * and the service reports no signed-in user, starts the welcome screen with two boolean extras
 * set. A flag blocks overlapping calls, and acknowledging a network error runs the same flow
 * again.
 */
package com.galvidex.common.activities.base

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.galvidex.base.component.SplashScreen
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.launch.LaunchOption
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2
import navigation.HomeScreenNavigator
import welcome.WelcomeIntentFactory

abstract class Splash(
) : ListenerActivity(), ForegroundHandlerRegistry, SplashScreen {

    @Inject
    lateinit var service: TFService

    @Inject
    lateinit var welcomeIntentFactory: WelcomeIntentFactory

    private var nextInProgress = false

    @Inject
    lateinit var mainNavigation: HomeScreenNavigator

    protected abstract suspend fun resolveNextDestination(): LaunchOption

    protected open fun next() = next2()

    protected open fun next2() {
        with(this) {
            // Calls that arrive while a resolution is running are dropped, not queued.
            if (nextInProgress) {
                Logger2.e("Splash: next() has been called before, but not completed. Skipping this one.")
                return
            }

            nextInProgress = true
            Logger2.e("Splash: next() has been called. Get next intent async.")
            // The coroutine is tied to the activity lifecycle, so destroying the activity cancels
            // it before anything opens.
            lifecycleScope.launch {
                val launchOption: LaunchOption = resolveNextDestination()
                Logger2.e("Splash: next() is launching to: $launchOption")

                if (launchOption.mustBeLoggedIn && !service.isSignedIn()) {
                    Logger2.e("Splash: next() destination [$launchOption] must be logged in and is not")
                    val intent = welcomeIntentFactory.create()
                    intent.putExtra("show_must_be_logged", true)
                    intent.putExtra("finish_all_pinger_activities", true)
                    startActivity(intent)
                } else {
                    openDestination(launchOption)
                }
                // Cleared only after navigation has started, so a later call can run the flow
                // again.
                nextInProgress = false
            }
        }
    }

    override fun onNetworkErrorAcknowledged() {
        // Calls next2 directly, which skips any subclass override of next.
        next2()
    }

    protected abstract fun openDestination(destination: LaunchOption)

    companion object {}

    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        // Registration here means reporting this activity to the handler at once as the foreground
        // activity.
        handler.onForegroundActivity(this)
    }
}
