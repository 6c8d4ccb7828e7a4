/*
 * Decides, for each account id, whether a notification action is shown.
 */
package com.galvidex.textfree.call.notifications

interface NotificationActionVisibility {
    fun isActionVisible(accountId: String): Boolean
}
