package com.galvidex.textfree.call.util.navigation

import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.activities.base.TFActivity
import navigation.HomeScreenNavigator

/**
 * Opens the home screen from the given screen.
 */
fun ActivityStarter.openHome(activity: TFActivity) {
    activity.mainNavigation.goToHomeScreen(activity, HomeScreenNavigator.HomeScreenNavigationParams(), null)
}

/**
 * Starts the given intent from the given context.
 */
fun ActivityStarter.startActivity(context: Context, intent: Intent) {
    context.startActivity(intent)
}
