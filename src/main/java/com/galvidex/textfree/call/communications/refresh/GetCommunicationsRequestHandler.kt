/*
 * Fetches communications for one account page by page and keeps fetching while the server reports
 * more. syncCommunications is the entry point: it stores the stopwatch, picks the since value and
 * calls performQuery, whose result goes to onGetCommResponse or onGetCommError. Each successful
 * page is handed to CommunicationsResponseHandler. When more pages remain, the stored metadata is
 * re-read and syncCommunications is called again, so paging runs as recursion until a stop
 * condition, a missing account row or an error ends it.
 */
package com.galvidex.textfree.call.communications.refresh

import app.account.Account2
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.OperationResult
import com.galvidex.base.util.toPairOf
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestService
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.communications.model.GetCommunicationsResponse
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.call.communications.CommunicationsResponseHandler
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.time.SystemTimeProvider
import communications.AccountDao
import app.conversation2.AccountCommunicationsMetadata
import app.network.error.NetworkError
import app.timing.Stopwatch
import java.util.logging.Level
import javax.inject.Inject
import toothpick.Lazy

class GetCommunicationsRequestHandler @Inject internal constructor(
    private val accountCommunicationsMetadataRepository: AccountDao,
    private val prrRequestProvider: PRRRequestProvider,
    private val pingerLogger: PingerLogger,
    private val requestService: RequestService,
    private val communicationsResponseHandler: CommunicationsResponseHandler,
    private val analytics: AnalyticsLogger2,
    private val systemTimeProvider: SystemTimeProvider,
    private val pingerDateUtils: Lazy<PingerDateUtils>
) {

    /**
     * This is set only by syncCommunications and read in onGetCommResponse, so syncCommunications
     * must run before any query. Each recursive page reassigns the same stopwatch.
     */
    private lateinit var timingLogger: Stopwatch

    private fun getDefaultSince(): String {
        val timeInMilli = systemTimeProvider.currentTimeMillis()
        // Three days in milliseconds is 1000*60*60*24*3 = 259,200,000, which fits in Int before it
        // is subtracted from the Long current time.
        val yCCThreeDays = timeInMilli - (1000 * 60 * 60 * 24 * 3)

        return pingerDateUtils.get().formatServerTime(yCCThreeDays)
    }

    /**
     * Maps the error code to a result: 2207 and 2201 return Success with their own Boolean, and
     * every other code, or a null error, ends as Failure.
     */
    private suspend fun onGetCommError(
        error: NetworkError?,
        account: Account2,
        showErrorMessage: Boolean = true
    ): OperationResult<Boolean> {
        when (error?.code) {
            2207 -> {
                pingerLogger.logInfo("2.1 Get Communications error 2207 too many messages")

                val id = account.id
                // Clearing communicationsSince makes the next syncCommunications fall back to the
                // three-day default, and the loaded flag is reset to false.
                accountCommunicationsMetadataRepository.updateAccount(id) { metadata ->
                    metadata.copy(
                        communicationsSince = null,
                        allConversationsLoaded = false
                    )
                }

                // The 2207 case yields true while the 2201 case yields false; callers read that
                // Boolean from OperationResult.Success.
                return OperationResult.Success(true)
            }
            2201 -> {
                pingerLogger.logInfo("2.1 Get Communications error 2201 User is limited")
                requestService.sendMessage(2089)

                return OperationResult.Success(false)
            }
            else -> {}
        }

        // performQuery relies on the default, so in this class message 1051 is sent for every
        // error not handled above.
        if (showErrorMessage) {
            requestService.sendMessage(1051)
        }

        val level = Level.SEVERE
        pingerLogger.logToUnifiedLogger(level, "2.1 Get Communications error: " + error?.message)

        return OperationResult.Failure()
    }

    private suspend fun onGetCommResponse(
        response: GetCommunicationsResponse,
        shouldCheckReceivedMessages: Boolean,
        account: Account2
    ): OperationResult<Boolean> {
        // This is the server's flag for this page, and it is read before the response is handed on
        // so the decision below uses it.
        val availableNextPage = response.data.moreCommunicationsAvailable
        val isPageSizeOutOfRange = communicationsResponseHandler.hasMoreCommunicationsForSince(response)
        // When the handler reports this condition, paging stops after this page even if the server
        // says more are available, which keeps the recursion from repeating; the analytics event
        // records that stop.
        if (isPageSizeOutOfRange) {
            analytics.logEvent(
                AnalyticsLogger2.AnalyticType.TECHNICAL,
                "Get Communications",
                "interrupt_get_communications_flow_to_avoid_infinite_loop".toPairOf()
            )
        }

        // The page is handled whether or not paging continues, so the last page is processed too.
        communicationsResponseHandler.handleCommunicationsGetNetworkResponse(
            response,
            shouldCheckReceivedMessages,
            timingLogger,
            account
        )
        if (!availableNextPage || isPageSizeOutOfRange) {
            return OperationResult.Success(false)
        }

        // More pages are available: continue syncing from the stored metadata
        val accountCommMetadata = accountCommunicationsMetadataRepository.getAccount(account.id)
            ?: return OperationResult.Success(false)
        // Recursion happens here. Metadata is read after the page is handled, so the next since
        // value is whatever the repository holds now. If getAccount returned null, paging has
        // already ended with Success(false).
        return syncCommunications(
            shouldCheckReceivedMessages,
            timingLogger,
            account,
            accountCommMetadata
        )
    }

    private suspend fun performQuery(
        shouldCheckReceivedMessages: Boolean,
        since: String,
        account: Account2
    ): OperationResult<Boolean> {
        val id = account.id
        return when (val result = prrRequestProvider.executeRequest("get_communications", since, accountIdOverride = id)) {
            is RequestResult.ErrorResult -> {
                onGetCommError(result.error, account)
            }
            is RequestResult.SuccessResult -> {
                // A success whose payload is not a GetCommunicationsResponse ends the sync with
                // Success(false) without handling anything.
                val response = (result.response as? GetCommunicationsResponse)
                    ?: return OperationResult.Success(false)

                onGetCommResponse(
                    response,
                    shouldCheckReceivedMessages,
                    account
                )
            }
        }
    }

    suspend fun syncCommunications(
        shouldCheckReceivedMessages: Boolean,
        timingLogger: Stopwatch,
        account: Account2,
        accountCommunicationsMetadata: AccountCommunicationsMetadata
    ): OperationResult<Boolean> {
        this.timingLogger = timingLogger

        val since = accountCommunicationsMetadata.communicationsSince
        // The event fires for null or empty. Only null is replaced by the default below, so an
        // empty value reaches the request unchanged.
        if (since.isNullOrEmpty()) {
            analytics.logEvent(AnalyticsLogger2.AnalyticType.CLIENT, "GetCommunications_since_invalid")
        }

        // Without a stored since value, query the last three days
        return performQuery(
            shouldCheckReceivedMessages,
            since ?: getDefaultSince(),
            account
        )
    }

    companion object
}
