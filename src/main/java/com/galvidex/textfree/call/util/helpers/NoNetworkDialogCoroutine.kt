package com.galvidex.textfree.call.util.helpers

import androidx.fragment.app.FragmentActivity
import app.resources.StringIds

/**
 * Shows dialog that notifies user about absent connection to network.
 * @param activity is used to get [FragmentManager].
 */
internal fun NavigationHelper.noNetworkDialogCoroutine(
    activity: FragmentActivity
) {
    // Shown through the activity's support fragment manager; only a message resource is set, no
    // tag.
    dialogHelper.createDialog()
        .setMessageResource(StringIds.error_no_network)
        .showIn(activity.supportFragmentManager)
}
