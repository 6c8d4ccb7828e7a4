package com.galvidex.textfree.call.util.navigation

import android.app.Application
import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.activities.base.TFActivity
import javax.inject.Inject
import navigation.HomeScreenNavigator
import welcome.WelcomeIntentFactory

class ActivityStarter @Inject constructor(
    private val application: Application,
    private val welcomeIntentFactory: WelcomeIntentFactory
) {

    fun startActivityFinishingOthers(context: Context, intent: Intent) {
        // Tells the started screen to finish the app's other activities
        intent.putExtra("finish_all_pinger_activities", true)
        context.startActivity(intent)
    }

    /**
     * Opens the welcome screen in a new, cleared task.
     */
    fun startWelcomeActivity(context: Context?) {
        val intent = welcomeIntentFactory.create()
        // NEW_TASK is required when the context is the application rather than an Activity.
        // CLEAR_TASK removes the task's existing activities first.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // A null context falls back to the application context.
        startActivityFinishingOthers(context ?: application, intent)
    }

    /**
     * Opens the home screen from the given screen.
     */
    fun openHome(activity: TFActivity) {
        activity.mainNavigation.goToHomeScreen(activity, HomeScreenNavigator.HomeScreenNavigationParams(), null)
    }

    /**
     * Starts the given intent from the given context.
     */
    fun startActivity(context: Context, intent: Intent) {
        context.startActivity(intent)
    }
}
