/*
 * Bridges the callback-based Remote Config API into suspend functions: fetchConfig starts
 * fetchAndActivate and resumes the coroutine from its completion listener. On success it logs
 * whether new values arrived, then reads the activated values into a FirebaseConfig; on failure it
 * logs and resumes with an empty Failure. resetConfig resumes once the reset task completes,
 * whatever its outcome.
 */
package com.galvidex.common.config.firebase

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.OperationResult
import com.galvidex.base.util.toPairOf
import com.galvidex.common.config.domain.FirebaseConfigRepository
import com.galvidex.common.logger.PingerLogger
import config.FirebaseConfig
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import javax.inject.Inject
import javax.inject.Singleton
import logging.logError

@Singleton
class FirebaseRemoteConfigRepository @Inject constructor(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val pingerLogger: PingerLogger,
    private val analytics: AnalyticsLogger2,
    private val appConsumerSecretParser: AppConsumerSecretParser,
) : FirebaseConfigRepository {

    /**
     * Reads the currently active values, so it reflects the fetch only after activation; keys
     * absent from the config yield the library's static defaults.
     */
    private fun readConfigSnapshot(): FirebaseConfig {
        val appConsumerSecret = firebaseRemoteConfig.getString("APP_CONSUMER_SECRET")
        val rotatingConsumerSecret = appConsumerSecretParser.parse(appConsumerSecret)
        val keyRotationEnabled = firebaseRemoteConfig.getBoolean("KEY_ROTATION_ENABLED")
        return FirebaseConfig(
            keyRotationEnabled,
            rotatingConsumerSecret
        )
    }

    private fun logFetchFailure(exception: Exception?) {
        // A null exception or message still logs, with empty text after "Failed".
        analytics.logEvent(AnalyticsLogger2.AnalyticType.TECHNICAL, "Firebase Remote Config", String.format("Result: Failed %s", exception?.message ?: "").toPairOf())
    }

    private fun logFetchResult(task: Task<Boolean>) {
        // True means the fetched values were newly activated; false means the active values were
        // already current.
        if (task.result) {
            analytics.logEvent(AnalyticsLogger2.AnalyticType.TECHNICAL, "Firebase Remote Config", "Result: New values".toPairOf())
        } else {
            analytics.logEvent(AnalyticsLogger2.AnalyticType.TECHNICAL, "Firebase Remote Config", "Result: Same values".toPairOf())
        }
    }

    private fun handleFailure(
        task: Task<Boolean>,
        continuation: CancellableContinuation<OperationResult<FirebaseConfig>>
    ) {
        pingerLogger.logWarning("Firebase config fetch and active failed [exception=${task.exception}]")
        logFetchFailure(task.exception)
        // The cancellation lambda logs the cause if the coroutine was cancelled before this
        // resume.
        continuation.resume(OperationResult.Failure()) { it.logError() }
    }

    private fun handleSuccess(
        task: Task<Boolean>,
        continuation: CancellableContinuation<OperationResult<FirebaseConfig>>
    ) {
        pingerLogger.logInfo("Firebase config fetch and active complete [updatedConfig=${task.result}]")
        logFetchResult(task)
        // The snapshot is read inside the listener, after activation completed, so it holds the
        // newly activated values.
        val firebaseConfig = readConfigSnapshot()
        continuation.resume(OperationResult.Success(firebaseConfig)) { it.logError() }
    }

    /**
     * The listener ignores the task's outcome, so the caller resumes even when the reset fails.
     */
    override suspend fun resetConfig(): Unit = suspendCancellableCoroutine { c ->
        firebaseRemoteConfig.reset().addOnCompleteListener { c.resume(Unit) }
    }

    override suspend fun fetchConfig(): OperationResult<FirebaseConfig> = suspendCancellableCoroutine { continuation ->
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(object : OnCompleteListener<Boolean> {
            override fun onComplete(task: Task<Boolean>) {
                // Exactly one handler runs per completion, so the continuation is resumed once.
                if (task.isSuccessful) {
                    handleSuccess(task, continuation)
                } else {
                    handleFailure(task, continuation)
                }
            }
        })
    }
}
