/*
 * Checks whether the server still holds the notification token this device stored locally, and
 * invalidates the token through FCMManager when it doesn't. invoke reads the local token before
 * fetching the user from the server. Only a Result.Success is compared, so other outcomes do
 * nothing. invokeAsync runs the same check on the IO dispatcher in a fresh scope and returns
 * without waiting.
 */
package com.galvidex.common.user.domain.usecases

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.gcm.FCMManager
import app.result.Result
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FetchUser @Inject constructor(
    private val userRepository: FlavorUserRepository,
    private val fcmManager: FCMManager,
    private val pingerLogger: PingerLogger,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) {

    private fun handleTokenMismatch(serverNotificationToken: String?, clientNotificationToken: String?) {
        fcmManager.invalidateToken(true, "Invalid server token")
        // True only when the server has no token but the client still has one.
        val wasCompletelyForgotten = serverNotificationToken.isNullOrEmpty() && !clientNotificationToken.isNullOrEmpty()
        pingerLogger.logInfo("[FCM] Server client notificationToken mismatch. Client had the chance to refresh it. Was completely forgotten: $wasCompletelyForgotten")
    }

    private fun isMismatch(serverNotificationToken: String?, clientNotificationToken: String?): Boolean {
        // A null or empty server token always counts as a mismatch, even when the client token is
        // empty too: for example, server "" and client "" give true.
        return serverNotificationToken.isNullOrEmpty() || serverNotificationToken != clientNotificationToken
    }

    suspend operator fun invoke() {
        val clientToken = userRepository.getUser().notificationToken
        val fetchedUser = userRepository.fetchUser()
        if (fetchedUser is Result.Success) {
            val serverToken = fetchedUser.data.notificationToken
            if (isMismatch(serverToken, clientToken)) {
                handleTokenMismatch(serverToken, clientToken)
            }
        }
    }

    fun invokeAsync() {
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            invoke()
        }
    }
}
