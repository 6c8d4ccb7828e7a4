/*
 * Runs one communications sync for an account and records its progress in the app state's
 * per-account messaging sync state. The sync is either a startup download or a regular incremental
 * sync, chosen from the account's stored metadata. refresh is the entry point: it checks whether a
 * sync is already running and whether the network is up, loads the metadata, and hands off to the
 * startup or sync request handler. Each result handler writes the outcome into app state and then
 * either stops or calls refresh again. Chained passes therefore repeat the same checks and share
 * the one Stopwatch held by this instance.
 */
package com.galvidex.common.communication.domain.usecases

import app.account.Account2
import app.conversation2.AccountCommunicationsMetadata
import app.timing.Stopwatch
import com.galvidex.base.util.OperationResult
import com.galvidex.common.app.state.domain.AppStateRepository
import com.galvidex.common.app.state.domain.entities.MessagingSyncState
import com.galvidex.common.app.state.domain.entities.SyncState
import com.galvidex.common.app.state.domain.entities.copyUpdateMessagingSyncState
import com.galvidex.common.app.state.domain.entities.getMessagingSyncState
import com.galvidex.textfree.call.communications.refresh.GetCommunicationsRequestHandler
import com.galvidex.textfree.call.communications.startup.StartupSyncRequestHandler
import com.galvidex.textfree.call.configuration.CommunicationsConfigurationProvider
import com.galvidex.textfree.call.logging.FmsLiteJSONEventLogger
import com.galvidex.textfree.call.util.communication.TimingLoggerCache
import com.galvidex.utilities.network.NetworkUtils
import communications.AccountDao
import logging.Logger2
import javax.inject.Inject

class RefreshCommunications @Inject constructor(
    private val networkUtils: NetworkUtils,
    private val accountCommunicationsMetadataRepository: AccountDao,
    private val fmsLiteJSONEventLogger: FmsLiteJSONEventLogger,
    private val startupSyncRequestHandler: StartupSyncRequestHandler,
    private val appStateRepository: AppStateRepository,
    private val communicationsConfigurationProvider: CommunicationsConfigurationProvider,
    private val timingLoggerCache: TimingLoggerCache,
    private val getCommunicationsRequestHandler: GetCommunicationsRequestHandler
) {

    /**
     * One Stopwatch is created on the first regular sync and reused by every later refresh on this
     * instance; reset() is called per sync.
     */
    private val performanceLogger: Stopwatch by lazy {
        timingLoggerCache.getOrCreateLogger("communications-performance", "request")
    }

    /**
     * Returns Failure at once, without changing any state, when a sync is already marked running
     * or there is no connection. Otherwise the result comes from the handler chain, so Success
     * means every chained pass succeeded.
     */
    suspend fun refresh(
        shouldCheckReceivedMessages: Boolean,
        account: Account2,
    ): OperationResult<Unit> = when {
        isSyncing(account) || !networkUtils.isNetworkConnected() -> OperationResult.Failure()

        else -> {
            // With no stored metadata for the account, a new one holding only the account id is
            // used and gets the same checks as stored metadata.
            val metadata = (accountCommunicationsMetadataRepository.getAccount(account.id)
                ?: AccountCommunicationsMetadata(accountId = account.id)).also {
                // Logs a download failure when Phase2 was interrupted
                checkPhase2Interrupted(it)
            }

            // Regular sync runs once the account has a since marker or has used up its startup
            // attempts; see isInitialSync.
            if (!isInitialSync(metadata)) {
                Logger2.e("FMS: begin Sync nextSince = ${metadata.communicationsSince}")
                // Before the request, the first state field is set to SYNCED and the second to
                // SYNCING.
                appStateRepository.updateState {
                    it.copyUpdateMessagingSyncState(
                        account.id,
                        MessagingSyncState(SyncState.SYNCED, SyncState.SYNCING)
                    )
                }
                performanceLogger.reset()
                val syncResult = getCommunicationsRequestHandler.syncCommunications(
                    shouldCheckReceivedMessages = shouldCheckReceivedMessages,
                    timingLogger = performanceLogger,
                    account = account,
                    accountCommunicationsMetadata = metadata
                )
                handleSyncResult(syncResult, shouldCheckReceivedMessages, account)
            } else {
                Logger2.e("FMS: begin Startup")
                logAttempt(metadata)

                // Only the first field becomes SYNCING here; the copy keeps whatever second field
                // the state already held.
                appStateRepository.updateState {
                    it.copyUpdateMessagingSyncState(
                        account.id,
                        it.getMessagingSyncState(account.id).copy(SyncState.SYNCING)
                    )
                }

                val getCommResult = startupSyncRequestHandler.startSyncingLatestCommunications(
                    shouldCheckReceivedMessages,
                    account,
                    metadata
                )
                handleStartupResult(getCommResult, account)
            }
        }
    }

    private suspend fun handleStartupResult(
        startupResult: OperationResult<Boolean>,
        account: Account2
    ): OperationResult<Unit> = if (startupResult is OperationResult.Success) {
        appStateRepository.updateState {
            it.copyUpdateMessagingSyncState(
                account.id,
                it.getMessagingSyncState(account.id).copy(SyncState.SYNCED)
            )
        }
        // The Boolean from a successful startup becomes the shouldCheckReceivedMessages flag of a
        // fresh refresh. That call re-reads the metadata and picks startup or regular sync again
        // from it as it then stands.
        refresh(startupResult.data, account)
    } else {
        // On failure the account's entry is replaced by a default MessagingSyncState, which drops
        // the SYNCING mark set before the request.
        appStateRepository.updateState {
            it.copyUpdateMessagingSyncState(
                account.id,
                MessagingSyncState()
            )
        }
        OperationResult.Failure()
    }

    private suspend fun handleSyncResult(
        getCommResult: OperationResult<Boolean>,
        shouldCheckReceivedMessages: Boolean,
        account: Account2
    ): OperationResult<Unit> {
        val isSuccess = getCommResult is OperationResult.Success
        // Only the second field varies: SYNCED on success and NEEDS_SYNC on failure, while the
        // first is always written as SYNCED.
        val newSyncState = if (isSuccess) SyncState.SYNCED else SyncState.NEEDS_SYNC

        appStateRepository.updateState {
            it.copyUpdateMessagingSyncState(account.id, MessagingSyncState(
                    SyncState.SYNCED,
                    newSyncState
                )
            )
        }

        return when {
            isSuccess -> {
                // A successful result carries a restart flag. True reruns refresh with the same
                // shouldCheckReceivedMessages, and false ends the chain with Success.
                val requiresRestart = (getCommResult as OperationResult.Success).data
                if (requiresRestart) refresh(shouldCheckReceivedMessages, account) else OperationResult.Success(Unit)
            }

            else -> OperationResult.Failure()
        }
    }

    /**
     * Reads the account's syncing flag from the current app state snapshot.
     */
    private fun isSyncing(account: Account2): Boolean =
        appStateRepository.currentState().getMessagingSyncState(account.id).syncing

    private fun logAttempt(accountCommunicationsMetadata: AccountCommunicationsMetadata) {
        Logger2.e(
            "FMS: current attempt = ${accountCommunicationsMetadata.latestCommunicationsAttempt} out of ${communicationsConfigurationProvider.fmsLiteStartupSyncRetries}, nextBefore = ${accountCommunicationsMetadata.latestCommunicationsBefore}"
        )
    }

    private fun checkPhase2Interrupted(accountCommunicationsMetadata: AccountCommunicationsMetadata) {
        val phase = accountCommunicationsMetadata.latestCommunicationsAttempt
        // Matches attempts from 1 up to, but not including, the retry limit. With a limit of 3,
        // attempts 1 and 2 log a download failure, while 0 and 3 do not.
        if (phase in 1..<communicationsConfigurationProvider.fmsLiteStartupSyncRetries) {
            Logger2.e("FMS: Phase2 interrupted, attempt = $phase")
            fmsLiteJSONEventLogger.logDownloadFailed(accountCommunicationsMetadata)
        }
    }

    /**
     * Startup mode needs both conditions: attempts below the limit and an empty or null since
     * marker. With a limit of 3, attempt 2 with a null marker gives startup, while attempt 3 or
     * any non-empty marker gives regular sync.
     */
    private fun isInitialSync(accountCommunicationsMetadata: AccountCommunicationsMetadata): Boolean =
        accountCommunicationsMetadata.latestCommunicationsAttempt < communicationsConfigurationProvider.fmsLiteStartupSyncRetries && accountCommunicationsMetadata.communicationsSince.isNullOrEmpty()
}
