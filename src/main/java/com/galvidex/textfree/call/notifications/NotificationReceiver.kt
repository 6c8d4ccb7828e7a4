/*
 * Handles broadcasts whose actions are set on the PendingIntents built by
 * NotificationUtils.createPendingIntent. A delete action records the dismissed timestamp for the
 * account named in the extras. An update action finishes a recommended Play update. An
 * ongoing-call delete action clears the ongoing notification.
 */
package com.galvidex.textfree.call.notifications

import android.content.Context
import android.content.Intent
import com.galvidex.common.store.preferences.NotificationsPreferences
import com.galvidex.textfree.call.app.upgrade.GooglePlayAppUpgradeManager
import javax.inject.Inject
import app.receivers.BaseInjectingReceiver

class NotificationReceiver : BaseInjectingReceiver() {

    @Inject
    lateinit var googlePlayAppUpgradeManager: GooglePlayAppUpgradeManager

    @Inject
    lateinit var notificationsPreferences: NotificationsPreferences

    @Inject
    lateinit var pingerNotificationManager: PingerNotificationManager

    override fun onReceive(context: Context, intent: Intent) {
        super<BaseInjectingReceiver>.onReceive(context, intent)
        // Any other action is ignored.
        when (intent.action) {
            "com.galvidex.textfree.delete_notification" -> {
                // A missing timestamp extra reads as -1 and a missing account id as an empty
                // string. Both are stored as they are, with no check.
                val timestamp =
                    intent.getLongExtra("com.galvidex.textfree.notification_timestamp", -1)
                val accountId =
                    intent.getStringExtra("com.galvidex.textfree.account_id").orEmpty()
                notificationsPreferences.setDismissedTextfreeTimestamp(accountId, timestamp)
            }
            "com.galvidex.textfree.recommended_update_install" -> {
                googlePlayAppUpgradeManager.completeRecommendedUpdate(context)
            }
            "com.galvidex.textfree.delete_ongoing_call_notification" -> {
                pingerNotificationManager.clearNotification()
            }
        }
    }
}
