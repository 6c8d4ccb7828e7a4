package com.galvidex.textfree.call.util.providers

import android.app.Notification
import android.app.Person
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import javax.inject.Inject

/**
 * Makes the platform messaging style and its messages, used to rebuild a notification that is
 * already showing.
 */
@RequiresApi(Build.VERSION_CODES.P)
class MessagingStyleProvider @Inject constructor() {

    fun createMessagingStyle(user: Person): Notification.MessagingStyle {
        return Notification.MessagingStyle(user)
    }

    fun createMessage(text: CharSequence, timestamp: Long, sender: Person?): Notification.MessagingStyle.Message {
        return Notification.MessagingStyle.Message(text, timestamp, sender)
    }

    /** The same message as [message], as a platform message sent by [sender]. */
    fun convertMessage(message: NotificationCompat.MessagingStyle.Message, sender: Person?): Notification.MessagingStyle.Message {
        val converted = Notification.MessagingStyle.Message(message.text ?: "", message.timestamp, sender)
        if (message.dataMimeType != null && message.dataUri != null) {
            converted.setData(message.dataMimeType, message.dataUri)
        }
        return converted
    }
}
