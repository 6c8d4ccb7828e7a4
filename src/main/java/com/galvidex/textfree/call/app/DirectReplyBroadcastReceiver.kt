package com.galvidex.textfree.call.app

import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import app.receivers.BaseInjectingReceiver
import com.galvidex.textfree.call.notifications.AddNotificationReply
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives a reply typed in a message notification and sends it to the conversation. The intent
 * carries the address and account of the notification it came from.
 */
class DirectReplyBroadcastReceiver : BaseInjectingReceiver() {

    @Inject
    lateinit var addNotificationReply: AddNotificationReply

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val message = RemoteInput.getResultsFromIntent(intent)
            ?.getCharSequence(KEY_REPLY)
            ?.toString()
            .orEmpty()
        val address = intent.getStringExtra("address").orEmpty()
        val accountId = intent.getStringExtra("account_id").orEmpty()
        val notificationType = intent.getIntExtra("notification_type", 0)
        // The reply is stored and sent off the main thread; the broadcast stays alive until then.
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                addNotificationReply.replyToNotification(
                    message,
                    notificationType,
                    System.currentTimeMillis(),
                    address,
                    accountId
                )
            } finally {
                pendingResult.finish()
            }
        }
    }

    private companion object {
        /**
         * The result key of the notification's reply input.
         */
        const val KEY_REPLY = "reply_from_notification"
    }
}
