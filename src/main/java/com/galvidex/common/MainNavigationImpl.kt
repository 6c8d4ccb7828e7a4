/*
 * Builds and starts the intent for the home screen, choosing HomeActivity when the TabNav dev flag
 * is on and InboxActivity otherwise. goToHomeScreen copies the caller's intent data and the
 * navigation params into extras, filling unset login times from the clock. It then either starts
 * the intent at once or hands it to the onboarding flow, which starts it only once onboarding
 * completes. startOnboarding starts the same home activity from any context. The onboarding flow
 * is resolved lazily, only when onboarding checks run.
 */
package com.galvidex.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galvidex.common.store.preferences.flag.DevFlag
import com.galvidex.common.store.preferences.flag.FlagPreferences
import com.galvidex.textfree.call.activities.InboxActivity
import com.galvidex.textfree.call.home.HomeActivity
import com.galvidex.textfree.call.onboarding.OnboardingControlFlow
import com.galvidex.utilities.providers.IntentProvider
import com.galvidex.utilities.time.SystemTimeProvider
import logging.Logger2
import navigation.HomeScreenNavigator
import navigation.HomeScreenNavigator.HomeScreenNavigationParams
import toothpick.Lazy
import javax.inject.Inject

class MainNavigationImpl @Inject constructor(
    private val intentProvider: IntentProvider,
    private val systemTimeProvider: SystemTimeProvider,
    private val onboardingControlFlow: Lazy<OnboardingControlFlow>,
    private val flagPreferences: FlagPreferences
) : HomeScreenNavigator {

    override fun goToHomeScreen(activity: Activity, params: HomeScreenNavigationParams, bundle: Bundle?) {
        val intent = intentProvider.createIntent(activity, getHomeActivityClass())
        // Forwards any data URI on the caller's intent to the home activity; without one the new
        // intent carries no data.
        activity.intent?.data?.let { intent.data = it }
        intent.run {
            putExtra("started_from_registration", params.startedFromRegistration)
            putExtra("started_from_expire_number_change", params.startedFromExpiredNumber)
            putExtra("started_from_login", params.startedFromLogin)
            putExtra("started_from_home", params.startedFromHome)
            // A value of 0 or less counts as unset and is replaced by the current clock reading: 0
            // becomes elapsedRealtime(), while 1500 is kept.
            putExtra("login_start_time", params.loginStartTime.takeIf { it > 0 } ?: systemTimeProvider.elapsedRealtime())
            putExtra("login_start_time_current_milis", params.loginStartTimeCurrentMillis.takeIf { it > 0 } ?: systemTimeProvider.currentTimeMillis())

            if (params.finishAll) {
                putExtra("finish_all_pinger_activities", true)
            }
            // The bundle's extras are added last, so any key it shares with the extras above
            // overrides them.
            bundle?.let { putExtras(it) }
        }

        if (!params.skipOnBoardingChecks) {
            Logger2.e("Navigate to Home: Checking Onboarding flow")
            // The intent is started only from the completion callback, on the activity the flow
            // passes back, and always with finish_all_pinger_activities set, whatever
            // params.finishAll was.
            onboardingControlFlow.get().startOnboarding(activity = activity) {
                Logger2.e("OnBoarding Complete. Starting Inbox...")
                intent.putExtra("finish_all_pinger_activities", true)
                it.startActivity(intent)
            }
        } else {
            Logger2.e("Starting Inbox (OnBoarding skipped)")
            activity.startActivity(intent)
        }
    }

    override fun startOnboarding(context: Context) {
        val intent = intentProvider.createIntent(context, getHomeActivityClass())
        // An Application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context is Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra("finish_all_pinger_activities", true)
        context.startActivity(intent)
    }

    /**
     * Both navigation methods call this, so the flag is read again each time an intent is built.
     */
    override fun getHomeActivityClass(): Class<out Activity> {
        return if (flagPreferences.isFlagEnabled(DevFlag.Release.TabNav)) {
            HomeActivity::class.java
        } else {
            InboxActivity::class.java
        }
    }
}
