/*
 * Fetches the Firebase Cloud Messaging token and propagates it. register marks a request as
 * outstanding and queues the fetch on FCMExecutorService, and the task listeners handle
 * completion, failure or cancellation. onRegistered hands a valid token to Braze, stamps the
 * registration time and, when the token differs from the stored user's, updates and posts the user
 * on the IO dispatcher. isRegistering is the shared flag telling callers a request is in flight.
 */
package com.galvidex.textfree.call.gcm

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import app.network.config.NetworkUserInfo
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.FcmPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.logging.BrazeWrapper
import com.galvidex.textfree.call.logging.FCMRegistrationEventLogger
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import toothpick.Lazy

@Singleton
class FCMRegistrationHandler @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val fcmExecutorService: FCMExecutorService,
    private val fcmPreferences: FcmPreferences,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val userRepository: FlavorUserRepository,
    private val firebaseAnalyticsEventsLogger: FirebaseAnalyticsEventsLogger,
    private val fcmRegistrationEventLogger: Lazy<FCMRegistrationEventLogger>,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val networkUserInfo: NetworkUserInfo,
    private val brazeWrapper: BrazeWrapper
) {

    /**
     * Set before the fetch is queued and cleared by the completion, failure or cancel paths;
     * readable from outside, writable only here.
     */
    var isRegistering = false
        private set

    fun onRegistered(registrationId: String?) {
        pingerLogger.logInfo("FCMRegistrationHandler: Registered: $registrationId")
        // A null or empty token is only logged; nothing else happens.
        if (!registrationId.isNullOrEmpty()) {
            // Registers the push token with Braze
            try {
                brazeWrapper.getBraze().setRegisteredPushToken(registrationId)
            } catch (e: Exception) {
                // A Braze failure is logged and does not stop the token from being saved or sent.
                pingerLogger.logToUnifiedLogger(
                    Level.SEVERE,
                    "FCMRegistrationHandler Exception while registering Firebase token with Braze."
                );
            }
            fcmPreferences.lastRegisteredGcm = System.currentTimeMillis()

            // Comparing against the stored token avoids a network update when Firebase returns the
            // same value again.
            if (userRepository.getUser().notificationToken != registrationId) {
                // Runs in a new scope on the IO dispatcher, so onRegistered returns before the
                // user is updated, and the success event is logged without waiting for it.
                CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
                    userRepository.updateUser { it.copy(notificationToken = registrationId) }
                    userRepository.fetch()
                    // The user is only posted to the server when authenticated; otherwise only the
                    // local update and fetch happen.
                    if (networkUserInfo.isAuthenticated) {
                        userRepository.postUser()
                    }
                }
                firebaseAnalyticsEventsLogger.logFcmRegistrationSuccess()
            } else {
                pingerLogger.logInfo("FCMRegistrationHandler same registration id, not sending to server")
            }
        }
    }

    fun register() {
        isRegistering = true
        // requestToken runs on the executor, not on the caller's thread.
        fcmExecutorService.execute(::requestToken)
    }

    private fun requestToken() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(::onTokenComplete)
            .addOnFailureListener(::onTokenFailure)
            .addOnCanceledListener(::onTokenCancelled)
    }

    private fun onTokenComplete(task: Task<String?>) {
        try {
            onRegistered(task.result)
            // If reading the result or handling it throws, the catch path logs the failure but
            // leaves isRegistering set; only the failure or cancel listener clears it then.
            isRegistering = false
        } catch (e: Exception) {
            val errorMessage = "OnCompleteListener throws:" + e.message
            pingerLogger.logInfo("FCMRegistrationHandler failed to get token $e")
            firebaseAnalyticsEventsLogger.logFcmRegistrationFailure(errorMessage)
            crashlyticsLogger.logThrowable(e, errorMessage)
        }
    }

    private fun onTokenFailure(exception: Exception) {
        val errorMessage = "OnFailureListener throws:" + exception.message
        pingerLogger.logInfo("FCMRegistrationHandler failed to get token $exception")
        fcmRegistrationEventLogger.get().logRegistrationFailure(errorMessage)
        firebaseAnalyticsEventsLogger.logFcmRegistrationFailure(errorMessage)
        crashlyticsLogger.log(errorMessage)
        isRegistering = false
    }

    private fun onTokenCancelled() {
        pingerLogger.logInfo("FCMRegistrationHandler token request cancelled")
        isRegistering = false
    }

    companion object
}
