/*
 * Groups calls on the notification presenters behind two entry points. One dismisses only the
 * incoming-call notification. The other clears message, missed-call and default notifications by
 * destroying the messages presenter and rebuilding the two channels.
 */
package com.galvidex.textfree.call.notifications

import com.galvidex.textfree.call.notifications.defaultnotification.DefaultNotification
import com.galvidex.textfree.call.notifications.incomingcall.presentation.IncomingCallNotificationPresenter
import com.galvidex.textfree.call.notifications.messages.presentation.MessagesNotificationPresenter
import com.galvidex.textfree.call.notifications.missedcall.presentation.MissedCallNotificationPresenter
import javax.inject.Inject

class NotificationPresentersUtils @Inject constructor(
    private val messagesNotificationPresenter: MessagesNotificationPresenter,
    private val missedCallNotificationPresenter: MissedCallNotificationPresenter,
    private val defaultNotification: DefaultNotification,
    private val incomingCallNotificationPresenter: IncomingCallNotificationPresenter
) {

    fun dismissIncomingCallNotification() {
        incomingCallNotificationPresenter.dismiss()
    }

    /**
     * Leaves the incoming-call presenter untouched; only dismissIncomingCallNotification reaches
     * it.
     */
    fun clearAllNotifications() {
        messagesNotificationPresenter.onDestroy()
        missedCallNotificationPresenter.resetChannel()
        defaultNotification.recreateChannel()
    }

}
