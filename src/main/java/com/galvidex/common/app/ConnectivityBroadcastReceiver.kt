package com.galvidex.common.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Message
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.app.usecase.ConnectivityChangedUseCase
import toothpick.Toothpick

/**
 * Hears connectivity changes: posts message 1049 with the connected state (a Boolean) to the
 * request service's listeners and runs the app's connectivity-changed work.
 */
class ConnectivityBroadcastReceiver : BroadcastReceiver() {

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ConnectivityManager.CONNECTIVITY_ACTION) {
            return
        }
        val connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)

        val message = Message.obtain()
        message.what = 1049
        message.obj = connected
        RequestService.getInstance().sendMessage(message)

        Toothpick.openScope(context.applicationContext)
            .getInstance(ConnectivityChangedUseCase::class.java)
            .onConnectivityChanged(connected)
    }
}
