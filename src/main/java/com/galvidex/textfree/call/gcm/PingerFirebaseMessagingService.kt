/*
 * Receives Firebase Cloud Messaging callbacks and passes them to injected handlers. New tokens go
 * to the registration handler, incoming messages are logged and then forwarded, and
 * deleted-message notices are only logged. The service's Toothpick scope is opened and injected in
 * onCreate and closed in onDestroy, so the lateinit fields are filled before any messaging
 * callback reads them.
 */
package com.galvidex.textfree.call.gcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galvidex.common.logger.PingerLogger

import javax.inject.Inject

import toothpick.Toothpick

class PingerFirebaseMessagingService : FirebaseMessagingService() {
    @Inject
    lateinit var pingerLogger: PingerLogger

    @Inject
    lateinit var fcmRegistrationHandler: FCMRegistrationHandler

    @Inject
    lateinit var firebaseMessageReceivedHandler: FirebaseMessageReceivedHandler

    override fun onCreate() {
        super.onCreate()
        val scope = Toothpick.openScopes(application, this)
        Toothpick.inject(this, scope)
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        fcmRegistrationHandler.onRegistered(s)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        pingerLogger.logInfo("FCM: Message Received!")
        firebaseMessageReceivedHandler.onMessageReceived(remoteMessage)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        pingerLogger.logInfo("FCM: Deleted Messages!")
    }

    override fun onDestroy() {
        Toothpick.closeScope(this)
        super.onDestroy()
    }

    companion object {
        const val MAX_PENDING = 8
    }
}
