package com.galvidex.textfree.call.gcm

import com.google.firebase.messaging.FirebaseMessaging
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.user.repository.FlavorUserRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Entry point for the app's push (FCM) registration. Getting a token and sending it to the server
 * is left to FCMRegistrationHandler; every call names the reason it was made, for the log.
 */
@Singleton
class FCMManager @Inject constructor(
    private val fcmRegistrationHandler: FCMRegistrationHandler,
    private val userRepository: FlavorUserRepository,
    private val pingerLogger: PingerLogger
) {

    /**
     * Requests a token, unless a request is already running.
     */
    fun register(reason: String) {
        if (fcmRegistrationHandler.isRegistering) {
            pingerLogger.logInfo("[FCM] register ($reason) skipped, a registration is running")
            return
        }
        pingerLogger.logInfo("[FCM] register ($reason)")
        fcmRegistrationHandler.register()
    }

    /**
     * Requests the token again, so that the server gets it when it has changed.
     */
    fun refreshRegistration(reason: String) = register(reason)

    /**
     * Requests a token when none is held yet, or always when forceRefresh is set.
     */
    fun refreshToken(forceRefresh: Boolean, reason: String) {
        if (forceRefresh || !isRegistered()) {
            register(reason)
        }
    }

    fun refreshToken(reason: String) = refreshToken(false, reason)

    /**
     * Drops the current token; with refresh set, a new one is requested once it is gone.
     */
    fun invalidateToken(refresh: Boolean, reason: String) {
        pingerLogger.logInfo("[FCM] invalidate token ($reason)")
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener {
            if (refresh) {
                register(reason)
            }
        }
    }

    /**
     * True once the user holds a push token.
     */
    fun isRegistered(): Boolean = !userRepository.get().notificationToken.isNullOrEmpty()

    fun logEvent(eventName: String) {
        pingerLogger.logInfo("[FCM] event: $eventName, registered: ${isRegistered()}")
    }

    fun logMessage(message: String) {
        pingerLogger.logInfo("[FCM] $message")
    }
}
