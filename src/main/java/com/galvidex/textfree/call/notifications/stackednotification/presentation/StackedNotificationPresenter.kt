/*
 * Shows or refreshes a stacked notification for one notification type, keyed by the type's
 * notificationId. Every call also starts a badge-counter update on the main dispatcher without
 * waiting for it. When a notification with that id is already showing, it is dismissed and shown
 * again if the alert is suppressed or the first message differs from the shown content. Otherwise
 * it is updated in place with the last item's sender and message. When nothing is showing, a new
 * notification is built from the whole list.
 */
package com.galvidex.textfree.call.notifications.stackednotification.presentation

import android.app.PendingIntent
import com.galvidex.common.coroutines.MainDispatcherQualifier
import app.ui.StringProvider
import com.galvidex.textfree.call.badge.domain.usecases.UpdateBadgeCounter
import com.galvidex.textfree.call.notifications.ConversationNotificationInfo
import com.galvidex.textfree.call.notifications.PingerNotificationManager.NotificationType
import com.galvidex.textfree.call.notifications.model.NotificationData
import com.galvidex.textfree.call.notifications.model.contract.StackedNotificationContract
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StackedNotificationPresenter @Inject constructor(
    private val stackedNotificationView: StackedNotificationStore,
    private val updateBadgeCounter: UpdateBadgeCounter,
    @MainDispatcherQualifier
    private val mainDispatcher: CoroutineDispatcher,
    private val stringProvider: StringProvider
) : StackedNotificationContract {

    override fun presentStackedNotification(
        title: CharSequence,
        timestamp: Long,
        notificationDataList: List<NotificationData>,
        type: NotificationType,
        conversationInfo: ConversationNotificationInfo?,
        pendingIntent: PendingIntent,
        suppressAlert: Boolean,
        alertOnlyOnce: Boolean
    ) {
        // A fresh scope is created on every call, so the badge update is not bound to any
        // lifecycle and may still be running when this method returns.
        CoroutineScope(mainDispatcher).launch {
            updateBadgeCounter.execute()
        }
        if (stackedNotificationView.isShowing(type.notificationId)) {
            // If a notification is already showing, the list must not be empty, because first()
            // and last() throw on an empty list. Example: with suppressAlert false and the same
            // first message, the code updates in place. With suppressAlert true, it always
            // replaces the notification, even when the content matches.
            if (suppressAlert || !stackedNotificationView.isSameContent(
                    notificationDataList.first().message.toString(), type.notificationId
                )
            ) {
                // The existing notification is dismissed before the replacement is shown, and
                // alertOnlyOnce and suppressAlert are passed through to the view.
                stackedNotificationView.dismissNotification(type.notificationId)
                stackedNotificationView.showNotification(
                    presentedNotification = PresentedNotification(
                        title, timestamp, notificationDataList, conversationInfo
                    ),
                    type = type,
                    pendingIntent = pendingIntent,
                    alertOnlyOnce = alertOnlyOnce,
                    suppressAlert = suppressAlert
                )
                // Returning here skips the in-place update below.
                return
            }

            // The title here is the last sender, not the title passed in, and only the last item's
            // message is shown.
            stackedNotificationView.updateNotification(
                title = notificationDataList.last().sender.toString(),
                type.notificationId,
                timestamp,
                notificationDataList.last().message.toString()
            )
        } else {
            // No notification with this id is showing, so a new one is shown directly without any
            // content comparison.
            stackedNotificationView.showNotification(
                presentedNotification = PresentedNotification(title, timestamp, notificationDataList, conversationInfo),
                type = type,
                pendingIntent = pendingIntent,
                alertOnlyOnce = alertOnlyOnce,
                suppressAlert = suppressAlert
            )
        }
    }
}
