package login

import android.content.Intent

/**
 * Builds the intent of the app's login screen.
 */
interface LoginIntentFactory {

    fun create(): Intent
}
