package com.galvidex.textfree.call.notifications

import android.app.Notification
import androidx.core.app.NotificationCompat
import app.resources.Drawables
import com.braze.IBrazeNotificationFactory
import com.braze.models.push.BrazeNotificationPayload
import com.galvidex.textfree.call.push.BrazePushReceivedHandler
import toothpick.Toothpick

/**
 * Builds the notification shown for a Braze push: the push's extras are handed to
 * [BrazePushReceivedHandler], and the title and text are posted on the default channel.
 */
class BrazeNotificationFactory : IBrazeNotificationFactory {

    override fun createNotification(payload: BrazeNotificationPayload): Notification {
        val context = payload.context
        val scope = Toothpick.openScope(context.applicationContext)
        scope.getInstance(BrazePushReceivedHandler::class.java).handleExtras(payload.brazeExtras)
        val channelId = scope.getInstance(NotificationChannelIdProvider::class.java).defaultChannelId
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(Drawables.notification_logo)
            .setContentTitle(payload.titleText)
            .setContentText(payload.contentText)
            .setAutoCancel(true)
            .build()
    }
}
