/*
 * Opens a status page in an in-app web view after checking connectivity. When the device is
 * offline or no URL is given, it shows an alert dialog instead. The network check comes first, so
 * an offline user sees the no-network message even if the URL is also missing. A null activity
 * makes every branch do nothing.
 */
package com.galvidex.textfree.call.help

import androidx.fragment.app.FragmentActivity
import app.resources.StringIds
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.utilities.network.NetworkUtils
import javax.inject.Inject

/**
 * Class used for navigating to system status page.
 */
class SystemStatusNavigator @Inject constructor(
    private val networkUtils: NetworkUtils,
    private val dialogHelper: DialogHelper,
    private val navigationHelper: NavigationHelper
) {

    private fun openUrl(url: String, activity: FragmentActivity?) {
        activity?.let {
            navigationHelper.openLinkInWebView(it, url)
        }
    }

    fun navigateToStatus(url: String?, activity: FragmentActivity?) {
        if (networkUtils.isNetworkConnected()) {
            // Null and empty URLs both lead to the generic error dialog.
            if (url.isNullOrEmpty()) {
                activity?.let {
                    dialogHelper.createAlertDialog()
                        .setMessageResource(StringIds.generic_error)
                        .showIn(it.supportFragmentManager)
                }
            } else {
                openUrl(url, activity)
            }
        } else {
            activity?.let {
                dialogHelper.createAlertDialog()
                    .setMessageResource(StringIds.error_no_network)
                    .showIn(it.supportFragmentManager)
            }
        }
    }
}
