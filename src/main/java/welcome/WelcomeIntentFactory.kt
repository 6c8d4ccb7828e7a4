package welcome

import android.app.Activity
import android.content.Intent

/**
 * Builds the intent of the app's welcome screen, the first screen of a user who is not signed in.
 */
interface WelcomeIntentFactory {

    fun create(): Intent

    fun getWelcomeActivityClass(): Class<out Activity>
}
