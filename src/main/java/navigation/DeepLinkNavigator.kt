/*
 * Contract for opening a deep link, or the main screen.
 */
package navigation

import android.app.Activity
import android.content.Context

interface DeepLinkNavigator {
    fun openDeepLink(activity: Activity, deepLink: String)
    fun openMainScreen(context: Context)
}
