package com.galvidex.textfree.call.gcm

import android.content.Context
import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject

/**
 * Hands a push to Braze when it is one of Braze's own, so Braze shows it.
 */
class BrazeFirebaseMessagingHandler @Inject constructor(
    private val context: Context
) {

    /**
     * True when the push came from Braze and Braze took it; the app then does nothing more with
     * it.
     */
    fun handleMessage(remoteMessage: RemoteMessage): Boolean {
        return BrazeFirebaseMessagingService.handleBrazeRemoteMessage(context, remoteMessage)
    }
}
