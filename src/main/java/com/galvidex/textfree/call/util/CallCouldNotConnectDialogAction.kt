/*
 * Opens the support link for call connection errors through NavigationHelper.
 */
package com.galvidex.textfree.call.util

import android.app.Activity

import com.galvidex.textfree.call.util.helpers.NavigationHelper

import javax.inject.Inject

import app.resources.StringIds

open class CallCouldNotConnectDialogAction @Inject constructor(private val navigationHelper: NavigationHelper) {

    open fun showCallConnectionError(activity: Activity?) {
        // With a null activity there is no context to read the string from, so nothing happens.
        activity?.let {
            val url = it.getString(StringIds.support_link_call_connection_error)
            navigationHelper.openUrl(it, url)
        }
    }
}
