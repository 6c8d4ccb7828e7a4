/*
 * Gives the welcome module the app's welcome activity, both as a class and as an intent built on
 * the injected context.
 */
package com.galvidex.textfree.call.util.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.welcome.view.TFWelcomeActivity
import javax.inject.Inject
import welcome.WelcomeIntentFactory

/**
 * Opens [TFWelcomeActivity].
 */
class TFWelcomeIntentFactory @Inject constructor(
    private val context: Context
) : WelcomeIntentFactory {

    /**
     * Built from getWelcomeActivityClass, so both methods name the same activity.
     */
    override fun create(): Intent = Intent(context, getWelcomeActivityClass())

    override fun getWelcomeActivityClass(): Class<out Activity> = TFWelcomeActivity::class.java
}
