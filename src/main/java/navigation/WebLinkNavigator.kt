/*
 * Contract for opening a URL in a web view; activity and title are optional.
 */
package navigation

import android.app.Activity

interface WebLinkNavigator {
    fun openLinkInWebView(
        activity: Activity? = null,
        url: String,
        title: String? = null,
    )
}
