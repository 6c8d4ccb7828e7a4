/*
 * Gives the login module an explicit intent for the app's TextfreeLogin activity, built on the
 * injected context.
 */
package com.galvidex.textfree.call.util.navigation

import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.login.view.TextfreeLogin
import javax.inject.Inject
import login.LoginIntentFactory

/**
 * Opens [TextfreeLogin].
 */
class TFLoginIntentFactory @Inject constructor(
    private val context: Context
) : LoginIntentFactory {

    override fun create(): Intent = Intent(context, TextfreeLogin::class.java)
}
