package com.galvidex.textfree.call.onboarding

import android.app.Activity
import android.content.Context
import com.galvidex.textfree.call.jalrito.view.JalriToActivity
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject
import navigation.DeepLinkNavigator
import navigation.OnboardingNavigation

class OnboardingNavigationImpl @Inject constructor(
    private val intentProvider: IntentProvider,
) : DeepLinkNavigator, OnboardingNavigation {

    override fun openDeepLink(activity: Activity, deepLink: String) {
        // Deep links are not handled here
    }

    /**
     * For onboarding, the main screen is JalriToActivity, started from the given context.
     */
    override fun openMainScreen(context: Context) {
        context.startActivity(intentProvider.createIntent(context, JalriToActivity::class.java))
    }

    override fun openOnboarding(context: Context) = openMainScreen(context)
}
