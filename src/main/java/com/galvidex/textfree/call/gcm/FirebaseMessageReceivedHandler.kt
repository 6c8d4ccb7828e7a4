/*
 * Routes an incoming Firebase message: Braze gets it first, and only messages Braze does not
 * handle and that carry data are copied into a Bundle, given to a feature-code handler if one
 * exists, and then queued through MessageHandler.
 */
package com.galvidex.textfree.call.gcm

import com.google.firebase.messaging.RemoteMessage
import com.galvidex.textfree.call.push.PingerPushFeatureCodeHandlerFactory
import com.galvidex.textfree.call.util.providers.BundleProvider
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

class FirebaseMessageReceivedHandler @Inject constructor(
    private val brazeFirebaseMessagingHandler: BrazeFirebaseMessagingHandler,
    private val messageHandler: MessageHandler,
    private val bundleProvider: BundleProvider,
    private val featureCodeHandlerFactory: PingerPushFeatureCodeHandlerFactory
) {

    fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (!brazeFirebaseMessagingHandler.handleMessage(remoteMessage)) {
            val data = remoteMessage.data
            if (data.isNotEmpty()) {
                val bundle = bundleProvider.create()
                for ((key, value) in data) {
                    bundle.putString(key, value)
                }
                // The same value 1040 is stored as pushType here and used as the message type when
                // queuing below.
                bundle.putInt("pushType", 1040)
                runBlocking {
                    val pushHandler = featureCodeHandlerFactory.createHandlerFor(bundle)
                    if (pushHandler != null) {
                        pushHandler.execute(bundle)
                    } else {
                        // This only leaves the runBlocking block, so the bundle is still queued
                        // whether or not a handler was found.
                        return@runBlocking
                    }
                }
                messageHandler.enqueueMessage(1040, bundle)
            }
        }
    }


}
