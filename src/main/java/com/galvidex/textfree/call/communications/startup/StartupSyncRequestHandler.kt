package com.galvidex.textfree.call.communications.startup

import app.account.Account2
import com.galvidex.base.util.OperationResult
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.communications.model.GetLatestCommunicationsResponse
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.call.communications.CommunicationsResponseHandler
import com.galvidex.textfree.call.configuration.CommunicationsConfigurationProvider
import com.galvidex.textfree.call.logging.FmsLiteJSONEventLogger
import com.galvidex.textfree.call.util.communication.CommunicationsTimingAgregator
import communications.AccountDao
import communications.ConversationThreadDao
import app.conversation2.AccountCommunicationsMetadata
import app.network.error.RequestError
import app.paging.GetLatestCommunicationsParam
import app.communications.GetLatestCommunicationsRequest
import app.timing.Stopwatch
import app.timing.StopwatchFactory
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Sends and processes the requests that sync the latest communication items with the server
 * during startup sync, page by page.
 */
@Singleton
class StartupSyncRequestHandler @Inject internal constructor(
    timingLoggerProvider: StopwatchFactory,
    private val prrRequestProvider: PRRRequestProvider,
    private val communicationsConfigurationProvider: CommunicationsConfigurationProvider,
    private val communicationsResponseHandler: CommunicationsResponseHandler,
    private val fmsLiteJsonEventLogger: FmsLiteJSONEventLogger,
    private val timingAggregator: CommunicationsTimingAgregator,
    private val startupSyncPagingCalculator: StartupSyncPagingCalculator,
    private val conversationThreadRepository: ConversationThreadDao,
    private val accountCommunicationsMetadataRepository: AccountDao
) {

    private val timingLogger: Stopwatch by lazy {
        timingLoggerProvider.create(
            "communications-performance",
            "request"
        )
    }

    /**
     * Called for each successful page: stores the items, advances the paging state, then hands off
     * to continueSyncingIfPossible, which may request the next page, so pages are fetched by
     * nested suspend calls.
     */
    private suspend fun onLatestSuccess(
        response: GetLatestCommunicationsResponse,
        shouldCheckReceivedMessages: Boolean,
        account: Account2,
        metadata: AccountCommunicationsMetadata
    ): OperationResult<Boolean> {
        // Process received communications

        val responseData = response.data

        val communications = responseData.communications

        timingLogger.split("received ${communications.size} items")

        // Notifications are suppressed for startup pages, while checking received messages follows
        // the caller's flag.
        communicationsResponseHandler.handleDownloadedCommunications(
            communications,
            shouldCheckReceivedMessages = shouldCheckReceivedMessages,
            shouldShowNotifications = false,
            account
        )

        // Update state

        val updated = accountCommunicationsMetadataRepository.updateAccount(account.id) {
            // The server's nextBefore becomes the cursor for the next page; a null value is stored
            // as is.
            val latestCommunicationsBefore = responseData.nextBefore

            // Adds to the count from the metadata passed in, not from the stored row: for example,
            // 40 already downloaded plus 25 in this page stores 65.
            val downloadedCount = metadata.latestCommunicationsDownloadedCount + communications.size

            it.copy(
                startupModeSince = resolveNextSince(response, responseData.nextSince) ?: it.startupModeSince,
                latestCommunicationsBefore = latestCommunicationsBefore,
                latestCommunicationsDownloadedCount = downloadedCount
            )
        }

        timingLogger.split("handled ${communications.size} items")

        val moreCommunicationsAvailable = responseData.moreCommunicationsAvailable

        // If the update returns null, the metadata from before this page is used, so the paging
        // decision sees the older cursor and count.
        return continueSyncingIfPossible(
            shouldCheckReceivedMessages,
            moreCommunicationsAvailable,
            account,
            updated ?: metadata
        )
    }

    /**
     * Ends the run on a request error: clears startupModeSince and saves the error text, but
     * leaves latestCommunicationsAttempt as incremented, so the next start counts toward the retry
     * limit.
     */
    private suspend fun onLatestFailure(
        errorDetails: String,
        account: Account2
    ): OperationResult<Boolean> {
        // Stop sync, report failure
        stopAndAggregateTiming()
        accountCommunicationsMetadataRepository.updateAccount(account.id) {
            it.copy(
                startupModeSince = null,
                latestCommunicationsErrorDetails = errorDetails
            )
        }

        return OperationResult.Failure()
    }

    /**
     * Stops the stopwatch before aggregating, so the aggregated timing includes the final
     * interval.
     */
    private fun stopAndAggregateTiming() {
        timingLogger.stop()
        timingAggregator.aggregate(timingLogger)
    }

    private suspend fun continueSyncingIfPossible(
        shouldCheckReceivedMessages: Boolean,
        moreCommunicationsAvailable: Boolean,
        account: Account2,
        metadata: AccountCommunicationsMetadata
    ): OperationResult<Boolean> {
        // Requests another page only when the server reports more and the paging calculator says
        // the download limit has not been hit; the page size is recalculated from the updated
        // metadata each time.
        return if (moreCommunicationsAvailable && !startupSyncPagingCalculator.isMaxCountReached(metadata)) {
            // More items are available, continue syncing
            submitLatestCommunicationsRequest(
                shouldCheckReceivedMessages = shouldCheckReceivedMessages,
                before = metadata.latestCommunicationsBefore,
                pageSize = startupSyncPagingCalculator.calculatePageSize(metadata),
                account,
                metadata,
            )
        } else {
            // We've downloaded to here, clear paging state
            fmsLiteJsonEventLogger.logDownloadResult(moreCommunicationsAvailable, metadata)
            // On completion, the since reference saved during startup becomes communicationsSince,
            // and all paging and attempt state goes back to its initial values for the next sync.
            accountCommunicationsMetadataRepository.updateAccount(account.id) {
                it.copy(
                    communicationsSince = metadata.startupModeSince,
                    startupModeSince = null,
                    latestCommunicationsBefore = null,
                    latestCommunicationsDownloadedCount = 0,
                    latestCommunicationsAttempt = 0
                )
            }
            // Timing is closed only after the metadata is reset, so the recorded total includes
            // that update.
            stopAndAggregateTiming()
            OperationResult.Success(true)
        }
    }

    /**
     * Extracts the reference to continue syncing from, taken from the response's nextSince only
     * when the request that produced it was a latest communications request without "before".
     */
    private fun resolveNextSince(
        response: RequestError?,
        nextSince: String?
    ): String? {
        // nextSince is only valid when the communication query does not contain before.
        // Once paging has occurred it is not used.
        return when (val request = response?.request) {
            is GetLatestCommunicationsRequest -> {
                // Any value for "before" means this was a later page, so nextSince is discarded
                // and null is returned.
                if (request.getParamValues("before").isNullOrEmpty()) {
                    nextSince
                } else {
                    null
                }
            }

            else -> {
                // A missing response or a request of any other type gives null, so the caller
                // keeps its existing startupModeSince.
                null
            }
        }
    }

    /**
     * Perform the actual submission of this request.
     */
    private suspend fun submitLatestCommunicationsRequest(
        shouldCheckReceivedMessages: Boolean,
        before: String? = null,
        pageSize: Int,
        account: Account2,
        metadata: AccountCommunicationsMetadata,
    ): OperationResult<Boolean> {
        val requestParam = GetLatestCommunicationsParam(
            pageSize = pageSize,
            before = before
        )

        // The account id is passed as an override so the request is made for the given account.
        return when (val result =
            prrRequestProvider.executeRequest(
                "get_latest_communications",
                requestParam,
                accountIdOverride = account.id
            )) {
            is RequestResult.SuccessResult -> {
                // A success result whose body is not the expected response type skips all page
                // handling.
                val response = result.response as? GetLatestCommunicationsResponse

                if (response != null) {
                    onLatestSuccess(response, shouldCheckReceivedMessages, account, metadata)
                } else {
                    // Unexpected, return success
                    OperationResult.Success(true)
                }
            }

            is RequestResult.ErrorResult -> {
                // Builds "code - message"; if error is null, Kotlin string templates render this
                // as "null - null".
                onLatestFailure(
                    "${result.error?.code} - ${result.error?.message}",
                    account
                )
            }
        }
    }

    /**
     * Kick off a sync of the latest communications.
     */
    suspend fun startSyncingLatestCommunications(
        shouldCheckReceivedMessages: Boolean,
        account: Account2,
        accountCommunicationsMetadata: AccountCommunicationsMetadata
    ): OperationResult<Boolean> {
        // While retries remain, clean out the local conversation items
        val userRetryCount = accountCommunicationsMetadata.latestCommunicationsAttempt

        // The stored attempt count is checked against the configured retries: with 3 retries,
        // attempts 0, 1 and 2 enter this block, and attempt 3 and later skip it.
        if (userRetryCount < communicationsConfigurationProvider.fmsLiteStartupSyncRetries) {
            // The count returned for the account is only written into a timing split.
            val threads = conversationThreadRepository.getUnreadCountForAccount(account.id)
            timingLogger.split("Deleted $threads conversation items")
        }

        // Reset paging state and count this attempt
        val updated = accountCommunicationsMetadataRepository.updateAccount(account.id) {
            // Clears the cursor, count and error left by any earlier run and records this run as
            // attempt userRetryCount + 1.
            it.copy(
                latestCommunicationsBefore = null,
                latestCommunicationsDownloadedCount = 0,
                latestCommunicationsAttempt = userRetryCount + 1,
                latestCommunicationsErrorDetails = null
            )
        }

        timingLogger.reset("communications-performance", "request")

        // Falls back to the passed-in metadata when the update returns null; both the page size
        // and the metadata given to the request come from the same choice.
        val pageSize = startupSyncPagingCalculator.calculatePageSize(updated ?: accountCommunicationsMetadata)

        return submitLatestCommunicationsRequest(
            shouldCheckReceivedMessages = shouldCheckReceivedMessages,
            pageSize = pageSize,
            account = account,
            metadata = updated ?: accountCommunicationsMetadata,
        )
    }
}
