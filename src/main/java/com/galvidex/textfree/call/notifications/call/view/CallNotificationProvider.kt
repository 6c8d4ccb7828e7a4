/*
 * Builds, but does not post, the NotificationCompat.Builder for an ongoing call notification.
 * buildNotification fills a custom RemoteViews layout with the item's title, message and timestamp
 * through buildRemoteViews. It then sets the call category, an ongoing flag, the caller's
 * PendingIntent as both content and full-screen intent, a delete broadcast tied to the active
 * account, and a sound chosen by channel type. The caller owns the channel ID passed in and posts
 * the returned builder.
 */
package com.galvidex.textfree.call.notifications.call.view

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.media.AudioManager
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.resources.Drawables
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.Styles
import com.galvidex.textfree.call.notifications.NotificationChannelType
import com.galvidex.textfree.call.notifications.NotificationSoundProvider
import com.galvidex.textfree.call.notifications.NotificationUtils
import com.galvidex.textfree.call.notifications.call.presentation.CallNotificationItem
import com.galvidex.textfree.call.util.helpers.VersionProvider
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider
import com.galvidex.textfree.call.util.providers.RemoteViewsProvider
import android.os.Build
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.time.SystemTimeProvider
import attrs.AttrRes
import javax.inject.Inject
import app.ui.ext.resolveColorWithTheme
import account.api.AccountRepository

/**
 * This class builds an ongoing call notification.
 */
class CallNotificationProvider @Inject constructor(
    private val context: Context,
    private val sdkChecker: SdkChecker,
    private val remoteViewsProvider: RemoteViewsProvider,
    private val systemTimeProvider: SystemTimeProvider,
    private val versionProvider: VersionProvider,
    private val notificationSoundProvider: NotificationSoundProvider,
    private val notificationCompatBuilderProvider: NotificationCompatBuilderProvider,
    private val notificationUtils: NotificationUtils,
    private val accountRepository: AccountRepository,
) {
    /**
     * Creates the call_notification_layout RemoteViews under the application ID, so the layout is
     * resolved from this app's package; the result serves as the collapsed view and, on newer
     * APIs, the expanded view.
     */
    private fun buildRemoteViews(
        title: String,
        message: CharSequence,
        timestamp: String
    ): RemoteViews {
        val remoteViews = remoteViewsProvider.createRemoteViews(
            versionProvider.applicationId,
            Layouts.call_notification_layout
        )

        remoteViews.apply {
            // The sender slot receives the item's title, so callers decide what appears as the
            // header.
            setTextViewText(ResourceIds.sender, title)
            setTextViewText(ResourceIds.message, message)
            setTextViewText(ResourceIds.time_stamp, timestamp)
        }
        return remoteViews
    }

    /**
     * notificationType only controls the sound: null leaves the sound unset, while a type asks
     * NotificationSoundProvider for its URI. The builder is returned unbuilt, so callers can add
     * more before calling build().
     */
    fun buildNotification(
        callNotificationItem: CallNotificationItem,
        pendingIntent: PendingIntent,
        channelId: String,
        notificationType: NotificationChannelType?
    ): NotificationCompat.Builder {
        with(callNotificationItem) {
            val notificationCustomView =
                buildRemoteViews(this.title, message, callNotificationItem.timestamp)
            val notificationSound = notificationType?.let { notificationSoundProvider.getNotificationSound(it) }
            // setOnlyAlertOnce stops repeated posts under the same ID from alerting again, and
            // setOngoing keeps the user from swiping it away. The delete intent carries the active
            // account's ID, or an empty string via orEmpty when there is no active account.
            return notificationCompatBuilderProvider.createBuilder(context, channelId)
                .setCategory(Notification.CATEGORY_CALL)
                .setSmallIcon(Drawables.notification_logo)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setWhen(systemTimeProvider.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true)
                .setDeleteIntent(
                    notificationUtils.createPendingIntent(
                        "com.galvidex.textfree.delete_ongoing_call_notification",
                        accountId = accountRepository.getActiveAccount()?.id.orEmpty(),
                        context = context
                    )
                )
                .setCustomContentView(notificationCustomView)
                .setSound(notificationSound, AudioManager.STREAM_NOTIFICATION)
                .apply {
                    // Below Lollipop there is no accent color and no big content view, so only the
                    // collapsed custom layout shows. From Lollipop up, colorPrimary from AppTheme
                    // tints the notification and the same RemoteViews serves the expanded state.
                    if (sdkChecker.isAtLeastApi(Build.VERSION_CODES.LOLLIPOP)) {
                        setColor(
                            context.resolveColorWithTheme(
                                AttrRes.colorPrimary,
                                Styles.AppTheme
                            )
                        )
                            .setCustomBigContentView(notificationCustomView)
                    }
                }
        }
    }
}
