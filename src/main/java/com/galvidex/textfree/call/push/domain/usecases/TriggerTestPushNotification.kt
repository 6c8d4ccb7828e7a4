/*
 * Triggers a server-side test push once a push channel is available and records the outcome.
 * Account creation and connectivity retries go straight to the trigger flow. The periodic reason
 * first needs a day since the last trigger and a logged-in user. The flow polls until FCM is
 * registered or SIP push is enabled, picks the push type, requests a test from the repository,
 * then stores the timestamp, a retry flag or the pending test.
 */
package com.galvidex.textfree.call.push.domain.usecases

import app.errors.RetryableException
import app.result.Result
import com.galvidex.common.store.preferences.PushNotificationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentPushNotificationPreferences
import com.galvidex.common.user.IsUserLoggedIn
import com.galvidex.textfree.call.gcm.FCMManager
import com.galvidex.textfree.call.net.requests.test.PushType
import com.galvidex.textfree.call.push.PushNotificationLogger
import com.galvidex.utilities.time.SystemTimeProvider
import java.util.logging.Level
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import pushrepository.PushNotificationRepository
import pushtest2.PendingPushTest
import qualifier.ConnectionQualifier
import toothpick.Lazy

class TriggerTestPushNotification @Inject constructor(
    private val repository: PushNotificationRepository,
    private val pushNotificationPreferences: PushNotificationPreferences,
    private val persistentPushNotificationPreferences: PersistentPushNotificationPreferences,
    private val isUserLoggedIn: Lazy<IsUserLoggedIn>,
    private val establishConnectionToGoogle: EstablishConnectionToGoogle,
    private val timeProvider: SystemTimeProvider,
    private val logger: PushNotificationLogger,
    private val fcmManager: FCMManager,
    private val persistentApplicationPreferences: PersistentApplicationPreferences,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Runs on the injected dispatcher; the two non-periodic reasons skip both the 24-hour gate and
     * the login check.
     */
    suspend operator fun invoke(reason: TriggerReason) = withContext(ioDispatcher) {
        logger.log(Level.INFO, "triggerTestPushNotification reason: $reason")
        when (reason) {
            TriggerReason.ACCOUNT_CREATED, TriggerReason.RETRY_AFTER_CONNECTIVITY_GAIN -> {
                triggerAfterPushServiceRegistrationCompleted()
            }

            TriggerReason.PERIODICALLY -> {
                if (shouldTriggerPeriodically()) {
                    triggerAfterPushServiceRegistrationCompleted()
                } else {
                    logger.log(Level.INFO, "tp was already triggered in the last 24h or user is not logged in!")
                }
            }
        }
    }

    /**
     * Blocks the calling thread until the whole flow has finished, including the wait of up to
     * five seconds.
     */
    fun invokeBlocking(reason: TriggerReason) = runBlocking {
        invoke(reason)
    }

    private fun getPushType(): PushType {
        // FCM wins over SIP when both are available; NONE is returned only when neither condition
        // holds at this read.
        return when {
            fcmManager.isRegistered() -> PushType.FCM
            !persistentApplicationPreferences.isSipPushDisabled -> PushType.SIP
            else -> PushType.NONE
        }
    }

    private fun handleResult(result: Result<PendingPushTest>, pushType: PushType) {
        // The timestamp is written before the result is inspected, so failed triggers also restart
        // the 24-hour window for periodic triggers.
        persistentPushNotificationPreferences.testPushTriggeredTimestamp = timeProvider.currentTimeMillis()
        when (result) {
            is Result.Error -> {
                // The retry flag is set for this push type only when the error is a
                // RetryableException that reports itself retryable; other errors are only
                // timestamped.
                if (result.throwable is RetryableException && result.throwable.isRetryable()) {
                    pushNotificationPreferences.setRetryGetPushNotification(pushType, true)
                }
            }
            is Result.Success -> {
                establishConnectionToGoogle.connect()

                logger.log(Level.INFO, "Monitoring Test Request, testID = ${result.data.testId}")
                pushNotificationPreferences.addTestPushNotification(result.data)
            }
            else -> {}
        }
    }

    // At least 24 hours since the last test push and a logged-in user
    private fun shouldTriggerPeriodically(): Boolean {
        // The comparison is strict: with a stored timestamp of 1000, a time of 86401000 fails and
        // 86401001 passes. Because && short-circuits, the lazy login check is resolved only when
        // the time check passes.
        return timeProvider.currentTimeMillis() > persistentPushNotificationPreferences.testPushTriggeredTimestamp + 86400000L && isUserLoggedIn.get().isLoggedIn()
    }

    private suspend fun waitForPushServiceRegistration() {
        // Polls while FCM is unregistered and SIP push is disabled; either one becoming available
        // ends the loop, and only the outer timeout bounds it.
        while (!fcmManager.isRegistered() && persistentApplicationPreferences.isSipPushDisabled) {
            delay(200)
        }
    }

    private suspend fun triggerAfterPushServiceRegistrationCompleted() {
        try {
            // The five-second limit covers the wait, the repository call and result handling; a
            // timeout in any of them lands in the catch below and skips handleResult.
            withTimeout(5000L) {
                waitForPushServiceRegistration()

                val pushType = getPushType()
                // NONE here means the values changed between the loop exiting and getPushType
                // reading them.
                if (pushType == PushType.NONE) {
                    logger.log(Level.WARNING, "notificationType is NONE even though the service was connected!")
                } else {
                    val result = repository.triggerTestPushNotification(pushType)
                    handleResult(result, pushType)
                }
            }
        } catch (e: TimeoutCancellationException) {
            logger.log(Level.WARNING, "No push service was registered in time!")
        }
    }
}
