/*
 * Builds and sends FMS_Lite_Logging events that describe how an account-communications download
 * went, either as a failure or as a result. Both public methods start from a shared JSON payload
 * built from the logging preferences, the account metadata and the configured communication limit.
 * They then add outcome-specific keys and hand the event to a background thread that calls
 * "log_event_json". If that request reports a request error, Phase2Callback clears
 * latestCommunicationsErrorDetails on every account through the DAO, while network errors change
 * nothing.
 */
package com.galvidex.textfree.call.logging

import app.conversation2.AccountCommunicationsMetadata
import app.metrics.LogEventJSONParam
import app.network.error.ErrorListener
import app.network.error.NetworkError
import app.network.error.RequestError
import com.galvidex.common.store.preferences.LoggingPreferences
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.textfree.call.configuration.CommunicationsConfigurationProvider
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import communications.AccountDao
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class FmsLiteJSONEventLogger
    @Inject
    constructor(
        private val loggingPreferences: LoggingPreferences,
        private val accountCommunicationsMetadataRepository: AccountDao,
        private val startupModeConfigurationProvider: CommunicationsConfigurationProvider,
        private val threadHandler: ThreadHandler,
        private val prrRequestProvider: PRRRequestProvider,
    ) {
        // Fills the four keys common to both events. The block runs in runBlocking, so the
        // caller's thread waits until it finishes.
        private fun buildCommonPhase2Data(accountCommunicationsMetadata: AccountCommunicationsMetadata): JSONObject {
            val data = JSONObject()
            runBlocking {
                // existingUser is "no" when logging is enabled and "yes" otherwise.
                val isExistingUser = if (loggingPreferences.isLoggingEnabled()) "no" else "yes"
                data.put(
                    FMS_LITE_EXISTING_USER_KEY,
                    isExistingUser,
                )
                // freshInstall is always "yes", whatever the metadata says.
                data.put(FMS_LITE_FIRST_INSTALL_KEY, "yes")
                data.put(
                    FMS_LITE_COMMUNICATIONS_DOWNLOADED_KEY,
                    accountCommunicationsMetadata.latestCommunicationsDownloadedCount,
                )
                data.put(
                    FMS_LITE_CONFIGURATION_LIMIT_KEY,
                    startupModeConfigurationProvider.latestCommunicationMaxCount,
                )
            }
            return data
        }

        // Only the network call runs on the named thread; the payload is built beforehand on the
        // caller's thread.
        private fun enqueueLogEvent(logEventParam: LogEventJSONParam) {
            threadHandler.executeOnThread(
                runnable = {
                    prrRequestProvider.sendRequestWithProgress(
                        request = "log_event_json",
                        params = logEventParam,
                        errorListener = Phase2Callback(logger = this),
                    )
                },
                threadName = "Log FMS Lite Phase 2 data",
            )
        }

        // Failure event: moreCommunicationsAvailable and communicationsDownloadedFailed are both
        // fixed to "yes".
        fun logDownloadFailed(accountCommunicationsMetadata: AccountCommunicationsMetadata) {
            val eventParams =
                buildCommonPhase2Data(accountCommunicationsMetadata).apply {
                    // retryCount is the attempt counter as stored, while logDownloadResult reports
                    // one less.
                    put(
                        FMS_LITE_RETRY_COUNT_KEY,
                        accountCommunicationsMetadata.latestCommunicationsAttempt,
                    )
                    put(
                        FMS_LITE_ADDITIONAL_COMMUNICATIONS_KEY,
                        "yes",
                    )
                    put(
                        FMS_LITE_COMMUNICATIONS_DOWNLOAD_FAILED_KEY,
                        "yes",
                    )
                    // A missing error detail is sent as "Unknown".
                    put(
                        FMS_LITE_FAILURE_REASON_KEY,
                        accountCommunicationsMetadata.latestCommunicationsErrorDetails ?: "Unknown",
                    )
                }
            val logEventParam =
                LogEventJSONParam(
                    name = FMS_LITE_LOGGING_EVENT_NAME,
                    extraInfoJson = eventParams,
                    authorizationLevel = 4,
                )
            enqueueLogEvent(logEventParam)
        }

        // Success event: communicationsDownloadedFailed is "no" and no failure-reason key is
        // added.
        fun logDownloadResult(
            moreCommunicationsAvailable: Boolean,
            metadata: AccountCommunicationsMetadata,
        ) {
            val eventParams =
                buildCommonPhase2Data(metadata).apply {
                    // Example: a latestCommunicationsAttempt of 3 is sent as retryCount 2, and an
                    // attempt of 0 gives -1.
                    put(
                        FMS_LITE_RETRY_COUNT_KEY,
                        metadata.latestCommunicationsAttempt - 1,
                    )
                    put(
                        FMS_LITE_ADDITIONAL_COMMUNICATIONS_KEY,
                        if (moreCommunicationsAvailable) "yes" else "no",
                    )
                    put(
                        FMS_LITE_COMMUNICATIONS_DOWNLOAD_FAILED_KEY,
                        "no",
                    )
                }
            val logEventParam =
                LogEventJSONParam(
                    name = FMS_LITE_LOGGING_EVENT_NAME,
                    extraInfoJson = eventParams,
                    authorizationLevel = 4,
                )
            enqueueLogEvent(logEventParam)
        }

        // Holds the logger so it can reach the logger's DAO; a new instance is made for each
        // enqueued event.
        class Phase2Callback(private val logger: FmsLiteJSONEventLogger) : ErrorListener {
            override fun onError(error: RequestError) {
                // runBlocking makes onError return only after every account's
                // latestCommunicationsErrorDetails has been set to null.
                runBlocking {
                    logger.accountCommunicationsMetadataRepository.updateAllAccounts {
                        copy(latestCommunicationsErrorDetails = null)
                    }
                }
            }

            /**
             * Network errors are ignored, so the stored error details stay as they are.
             */
            override fun onNetworkError(error: NetworkError) = Unit
        }

        // Keys and event name of the JSON payload; changing them changes what the server receives.
        companion object {
            private const val FMS_LITE_EXISTING_USER_KEY = "existingUser"
            private const val FMS_LITE_FIRST_INSTALL_KEY = "freshInstall"
            private const val FMS_LITE_COMMUNICATIONS_DOWNLOADED_KEY = "communicationsDownloaded"
            private const val FMS_LITE_CONFIGURATION_LIMIT_KEY = "currentConfigurationLimit"
            private const val FMS_LITE_LOGGING_EVENT_NAME = "FMS_Lite_Logging"
            private const val FMS_LITE_RETRY_COUNT_KEY = "retryCount"
            private const val FMS_LITE_ADDITIONAL_COMMUNICATIONS_KEY = "moreCommunicationsAvailable"
            private const val FMS_LITE_COMMUNICATIONS_DOWNLOAD_FAILED_KEY = "communicationsDownloadedFailed"
            private const val FMS_LITE_FAILURE_REASON_KEY = "communicationsDownloadedFailedReason"
        }
    }
