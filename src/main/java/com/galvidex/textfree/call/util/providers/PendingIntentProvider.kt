package com.galvidex.textfree.call.util.providers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.notifications.NotificationReceiver
import javax.inject.Inject

/**
 * Makes the [PendingIntent]s that notifications carry, so callers can be tested without the
 * platform's static factories.
 */
class PendingIntentProvider @Inject constructor(
    private val context: Context
) {

    /** A pending intent that starts the activity of [intent]. */
    fun createPendingIntent(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent {
        return PendingIntent.getActivity(context, requestCode, intent, flags)
    }

    /** A pending intent that sends [intent] as a broadcast. */
    fun getBroadcast(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags)
    }

    /**
     * The delete intent of a message notification: [NotificationReceiver] stores [timestamp] as the
     * time of the last dismissed message.
     */
    fun createDeleteIntent(timestamp: Long): PendingIntent {
        val intent = Intent(context, NotificationReceiver::class.java).apply {
            action = "com.galvidex.textfree.delete_notification"
            putExtra("com.galvidex.textfree.notification_timestamp", timestamp)
        }
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
