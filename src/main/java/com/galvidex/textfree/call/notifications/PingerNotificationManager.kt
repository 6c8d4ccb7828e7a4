package com.galvidex.textfree.call.notifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.notification.NotificationType
import app.resources.StringIds
import com.galvidex.base.util.NotificationHelper
import com.galvidex.textfree.call.activities.AdvertisementConversationActivity
import com.galvidex.textfree.call.activities.CallScreen
import com.galvidex.textfree.call.notifications.defaultnotification.DefaultNotification
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.voice.CallState
import com.galvidex.voice.PTAPICallBase
import notificationconfig.NotificationConfig

/**
 * Posts and removes the app's notifications that are not built by a notification presenter: plain
 * notifications (minutes, expired number), brand messages, and the notification of the ongoing
 * call. Each app flavor says how its expired-number notification looks.
 */
abstract class PingerNotificationManager(
    protected val context: Context,
    protected val pingerDateUtils: PingerDateUtils,
    protected val notificationHelper: NotificationHelper,
    protected val notificationConfig: NotificationConfig,
    protected val notificationChannelIdProvider: NotificationChannelIdProvider,
    protected val notificationSoundProvider: NotificationSoundProvider,
    protected val defaultNotification: DefaultNotification,
) : CallNotificationListener {

    private val notificationManager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The contact name shown on the ongoing call notification, kept so an update without a name
     * shows the same one.
     */
    private var callContactName: String? = null

    abstract fun showAssignNumberExpiredNotification()

    abstract fun cancelAssignNumberExpiredNotification()

    /**
     * A builder on the default channel with the app's icon. Used for progress notifications,
     * where [onlyAlertOnce] keeps each progress update from sounding again.
     */
    fun createNotificationBuilder(smallIcon: Int, priority: Int, onlyAlertOnce: Boolean): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, notificationChannelIdProvider.defaultChannelId)
            .setSmallIcon(smallIcon)
            .setPriority(priority)
            .setOnlyAlertOnce(onlyAlertOnce)
            .setWhen(System.currentTimeMillis())
    }

    /**
     * A plain notification on the default channel that goes away when tapped.
     */
    fun buildNotification(title: String?, text: String?, contentIntent: PendingIntent?): Notification {
        return NotificationCompat.Builder(context, notificationChannelIdProvider.defaultChannelId)
            .setSmallIcon(notificationConfig.smallIcon)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(contentIntent)
            .setSound(notificationSoundProvider.getNotificationSound(NotificationChannelType.Default))
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .build()
    }

    fun showNotification(notification: Notification, notificationId: Int) {
        notificationManager.notify(notificationId, notification)
    }

    fun cancelNotification(notificationId: Int) {
        notificationManager.cancel(notificationId)
    }

    fun cancelAllNotifications() {
        notificationManager.cancelAll()
    }

    /**
     * Tells the user about minutes that came in while the app was in the background; a tap opens
     * the app.
     */
    fun showMinutesNotification(title: String) {
        val intent = notificationConfig.createLaunchIntent()
        val contentIntent = intent?.let {
            PendingIntent.getActivity(context, REQUEST_CODE_MINUTES, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        showNotification(buildNotification(title, context.getString(StringIds.app_name), contentIntent), NOTIFICATION_ID_MINUTES)
    }

    /**
     * Shows a message from a brand; a tap opens that brand's conversation.
     */
    fun showBsmNotification(brandName: String, message: String?, threadId: String, pictureUrl: String?, notificationDate: String?) {
        val intent = Intent(context, AdvertisementConversationActivity::class.java).apply {
            putExtra("key_conversation_type", 0)
            putExtra("key_title", brandName)
            putExtra("key_thread_id", threadId)
            putExtra("from_notification", true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        val contentIntent = PendingIntent.getActivity(
            context,
            threadId.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, notificationChannelIdProvider.messageChannelId)
            .setSmallIcon(notificationConfig.smallIcon)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setContentTitle(brandName)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .build()
        notificationManager.notify(TAG_BSM + threadId, NOTIFICATION_ID_BSM, notification)
    }

    /**
     * Removes the message notifications, e.g. after conversations were deleted.
     */
    fun clearNotifications() {
        notificationManager.activeNotifications
            .filter { it.id == NOTIFICATION_ID_MESSAGE || it.id == NOTIFICATION_ID_BSM }
            .forEach { notificationManager.cancel(it.tag, it.id) }
    }

    /**
     * Brings the shown message notifications in line with the stored conversations after some of
     * them were deleted.
     */
    fun updateNotifications() {
        clearNotifications()
    }

    /**
     * Shows, updates or removes the ongoing call notification when the call's state changes. A
     * ringing incoming call has a notification of its own.
     */
    override fun showNotification(call: PTAPICallBase, callNotificationVM: String) {
        when (call.notifiedCallState) {
            CallState.TERMINATED -> clearNotification()
            CallState.INC_RINGING -> Unit
            else -> {
                callContactName = callNotificationVM
                postCallNotification(call)
            }
        }
    }

    override fun updateNotification(call: PTAPICallBase) {
        if (call.notifiedCallState == CallState.TERMINATED) {
            clearNotification()
        } else if (isCallNotificationShowing()) {
            postCallNotification(call)
        }
    }

    override fun clearNotification() {
        notificationManager.cancel(NotificationType.ONGOING_CALL_NOTIFICATION.id)
        callContactName = null
    }

    /**
     * Removes every call notification, the ringing one included.
     */
    override fun stopNotifications() {
        clearNotification()
        notificationManager.cancel(NotificationType.INCOMING_CALL_NOTIFICATION.id)
    }

    private fun isCallNotificationShowing(): Boolean {
        return notificationManager.activeNotifications.any { it.id == NotificationType.ONGOING_CALL_NOTIFICATION.id }
    }

    private fun postCallNotification(call: PTAPICallBase) {
        val intent = Intent(context, CallScreen::class.java).apply {
            putExtra("call_id", call.callId)
            putExtra("from_notification", true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val contentIntent = PendingIntent.getActivity(
            context,
            REQUEST_CODE_CALL_SCREEN,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val title = callContactName?.takeIf { it.isNotEmpty() } ?: call.phoneAddress?.number
        val notification = NotificationCompat.Builder(context, notificationChannelIdProvider.ongoingCallsChannelId)
            .setSmallIcon(notificationConfig.smallIcon)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setContentTitle(title)
            .setContentText(context.getString(StringIds.ongoing_call_notification))
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSound(null)
            .build()
        notificationManager.notify(NotificationType.ONGOING_CALL_NOTIFICATION.id, notification)
    }

    companion object {
        private const val NOTIFICATION_ID_MESSAGE = 101
        private const val NOTIFICATION_ID_BSM = 104
        private const val NOTIFICATION_ID_MINUTES = 105
        private const val TAG_BSM = "bsm_"
        private const val REQUEST_CODE_MINUTES = 1037
        private const val REQUEST_CODE_CALL_SCREEN = 1022
    }
}
