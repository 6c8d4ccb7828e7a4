/*
 * Posts the account-hold notification, which opens the intent from createSubscriptionsIntent when
 * tapped and is then dismissed. buildNotification assembles the builder with the default channel's
 * sound, createPendingIntent supplies the tap action, and showNotification posts the result.
 * Because showNotification always posts under one fixed id, each call replaces the account-hold
 * notification shown before.
 */
package com.galvidex.textfree.call.notifications.accounthold.view

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import app.notification.NotificationType
import app.resources.Drawables
import com.galvidex.textfree.call.navigation.PlayStoreNavigator
import com.galvidex.textfree.call.notifications.NotificationChannelIdProvider
import com.galvidex.textfree.call.notifications.NotificationChannelType
import com.galvidex.textfree.call.notifications.NotificationRequestCode
import com.galvidex.textfree.call.notifications.NotificationSoundProvider
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import javax.inject.Inject
import ui.notification.AccountHoldNotificationItem
import ui.notification.AccountHoldNotificationView
import logging.Logger2

class AccountHoldNotification @Inject constructor(
    private val notificationCompatBuilderProvider: NotificationCompatBuilderProvider,
    private val context: Context,
    private val pendingIntentProvider: PendingIntentProvider,
    private val playStoreNavigator: PlayStoreNavigator,
    private val notificationChannelIdProvider: NotificationChannelIdProvider,
    private val notificationSoundProvider: NotificationSoundProvider
) : AccountHoldNotificationView {

    private fun buildNotification(
        accountHoldNotificationItem: AccountHoldNotificationItem
    ): NotificationCompat.Builder {
        // The sound is chosen for the default channel type and is also set on the builder below.
        val uri: Uri = notificationSoundProvider.getNotificationSound(NotificationChannelType.Default)
        // System UI needs read access to the sound URI to play it; if the grant throws, the error
        // is logged and the notification is still built with that sound.
        runCatching {
            context.grantUriPermission(
                "com.android.systemui",
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }.onFailure { Logger2.error(it) }

        // Uses the default channel; no content text is set, so the body appears only in the
        // expanded big-text style, and auto-cancel dismisses the notification when it is tapped.
        return notificationCompatBuilderProvider.createBuilder(
            context,
            notificationChannelIdProvider.defaultChannelId
        )
            .setContentTitle(accountHoldNotificationItem.title)
            .setCategory("msg")
            .setPriority(2)
            .setSmallIcon(Drawables.notification_logo)
            .setVisibility(0)
            .setContentIntent(createPendingIntent())
            .setAutoCancel(true)
            .setStyle(
                notificationCompatBuilderProvider.createStyle().bigText(accountHoldNotificationItem.body)
            )
            .setSound(uri, 5)
    }

    /**
     * FLAG_CANCEL_CURRENT cancels any earlier pending intent with this request code before making
     * the new one, and FLAG_IMMUTABLE stops the receiver from filling in the intent.
     */
    private fun createPendingIntent(): PendingIntent {
        return pendingIntentProvider.createPendingIntent(
            context,
            NotificationRequestCode.ACCOUNT_HOLD_NOTIFICATION.requestCode,
            playStoreNavigator.createSubscriptionsIntent(),
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * The notification manager is fetched from the context on every call, and the fixed id keeps
     * at most one account-hold notification on screen.
     */
    override fun showNotification(accountHoldNotificationItem: AccountHoldNotificationItem) {
        val builder = buildNotification(accountHoldNotificationItem)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(NotificationType.ACCOUNT_HOLD_NOTIFICATION.id, builder.build())
    }
}
