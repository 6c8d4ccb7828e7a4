/*
 * Posts the incoming-call notification through the shared call-notification builder instead of a
 * custom layout. showNotification maps the item onto a CallNotificationItem and lets
 * callNotificationProvider build it for the incoming-call channel and type. It then posts the
 * result with the injected NotificationManager. This code adds no answer or decline actions
 * itself. A SecurityException from posting is recorded rather than thrown.
 */
package com.galvidex.textfree.call.notifications.incomingcall.view

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import com.galvidex.base.notification.NotificationChannelAttributeProvider
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.textfree.call.notifications.NotificationChannelIdProvider
import com.galvidex.textfree.call.notifications.NotificationChannelProvider
import com.galvidex.textfree.call.notifications.NotificationChannelType
import com.galvidex.textfree.call.notifications.NotificationSoundProvider
import com.galvidex.textfree.call.notifications.NotificationsSharedPreferences
import com.galvidex.textfree.call.notifications.call.presentation.CallNotificationItem
import com.galvidex.textfree.call.notifications.call.view.CallNotificationProvider
import com.galvidex.textfree.call.notifications.incomingcall.presentation.IncomingCallNotificationItem
import com.galvidex.textfree.call.util.navigation.CallScreenIntentProvider
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import javax.inject.Inject
import app.notification.NotificationType
import app.resources.StringIds
import app.ui.StringProvider

class NoButtonsIncomingCallNotification @Inject constructor(
    private val callNotificationProvider: CallNotificationProvider,
    private val stringProvider: StringProvider,
    private val notificationManager: NotificationManager,
    private val notificationChannelIdProvider: NotificationChannelIdProvider,
    private val crashlyticsLogger: CrashlyticsLogger,
    context: Context,
    callScreenIntentProvider: CallScreenIntentProvider,
    conversationIntentProvider: ConversationIntentProvider,
    pendingIntentProvider: PendingIntentProvider,
    notificationSoundProvider: NotificationSoundProvider,
    notificationsSharedPreferences: NotificationsSharedPreferences,
    notificationChannelProvider: NotificationChannelProvider,
    notificationChannelAttributeProvider: NotificationChannelAttributeProvider
) : AbstractIncomingCallNotification(
    context,
    callScreenIntentProvider,
    conversationIntentProvider,
    pendingIntentProvider,
    notificationChannelProvider,
    notificationSoundProvider,
    notificationsSharedPreferences,
    notificationChannelIdProvider,
    notificationChannelAttributeProvider,
    notificationManager
) {

    override fun showNotification(model: IncomingCallNotificationItem, pendingIntent: PendingIntent) {
        // The caller text fills both the third argument and the title, the fourth argument is
        // null, and the message is empty. The timestamp slot holds the incoming-call label
        // formatted with the brand name, the same text the presenter builds, rather than a time.
        val callNotificationItem = CallNotificationItem(
            model.contact,
            model.callID,
            model.displayNameOrAddress,
            null,
            title = model.displayNameOrAddress,
            timestamp = stringProvider.format(StringIds.incoming_call, stringProvider.getString(StringIds.brand_name)),
            message = ""
        )
        // The channel id and channel type are both the incoming-call ones, matching the channel id
        // the custom-view variant posts to.
        val notificationBuilder = callNotificationProvider.buildNotification(
            callNotificationItem,
            pendingIntent,
            notificationChannelIdProvider.incomingCallChannelId,
            NotificationChannelType.IncomingCall
        )
        try {
            // This uses the same INCOMING_CALL_NOTIFICATION id as the custom-view variant, so
            // either one replaces an incoming-call notification already shown.
            notificationManager.notify(NotificationType.INCOMING_CALL_NOTIFICATION.id, notificationBuilder.build())
        } catch (e: SecurityException) {
            // The exception is logged and not rethrown, and no notification appears.
            crashlyticsLogger.recordException(e)
        }
    }
}
