/*
 * Bridges Paging 3 and a remote conversation-history request. When a conversation list runs past
 * its edge, load asks the server for more communications starting at the edge item and passes them
 * to the communications response handler. setRecipients must run before load, because load reads
 * the recipient list. Before any request, checkForPreConditionsForPaging checks the messaging sync
 * state and a per-thread DAO flag. After a short reply, updateAsFullyCachedHistory records through
 * the DAO that history in that direction is complete.
 */
package com.galvidex.textfree.call.conversation.data.repository

import account.api.AccountRepository
import app.account.Account2
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.app.state.domain.AppStateRepository
import com.galvidex.common.app.state.domain.entities.SyncState
import com.galvidex.common.app.state.domain.entities.getMessagingSyncState
import com.galvidex.common.communication.domain.util.RequestAddressConverter
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.call.communications.CommunicationsResponseHandler
import com.galvidex.utilities.date.PingerDateUtils
import communication.params.Direction
import communication.params.GetConversationCommunicationsParam
import conversation3.ConversationCommunicationHolder
import app.broadcast.ConversationItemWithReactions
import communications.ConversationThreadDao
import javax.inject.Inject
import logging.Logger2 as Logger

/**
 * Remote side of a paged conversation view keyed by Int; its only mutable state is the recipient
 * list of the current conversation.
 */
@Suppress("TooManyFunctions")
@OptIn(ExperimentalPagingApi::class)
class ConversationRemoteMediator @Inject internal constructor(
    private val requestAddressConverter: RequestAddressConverter,
    private val prrRequestProvider: PRRRequestProvider,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val appStateRepository: AppStateRepository,
    private val communicationsResponseHandler: CommunicationsResponseHandler,
    private val pingerDateUtils: PingerDateUtils,
    private val conversationThreadRepository: ConversationThreadDao,
    private val accountRepository: AccountRepository,
    ) : RemoteMediator<Int, ConversationItemWithReactions>() {

    /**
     * Set by setRecipients; load reads it first thing, so calling load before setRecipients throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recipients : ArrayList<String>

    /**
     * With SKIP_INITIAL_REFRESH, Paging does not run a REFRESH load at start, so the first remote
     * request comes only from PREPEND or APPEND.
     */
    override suspend fun initialize(): InitializeAction {
        return InitializeAction.SKIP_INITIAL_REFRESH
    }

    @Suppress("ReturnCount")
    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, ConversationItemWithReactions>
    ): MediatorResult {
        coroutineDispatcherProvider.ioDispatcher
        Logger.debug("ConversationRemoteMediator load loadType = $loadType, address = $recipients")

        // PREPEND pages from the first loaded item and APPEND from the last; an empty list has no
        // edge to page from, so pagination is reported as finished.
        val lastLoadedItem = (if (loadType == LoadType.PREPEND) state.firstItemOrNull() else state.lastItemOrNull())?.conversationItem
        if (lastLoadedItem == null) {
            Logger.error("ConversationRemoteMediator No items in conversation")
            return MediatorResult.Success(true)
        }

        // With no active account, Success(false) leaves pagination open so a later load can try
        // again.
        val account = accountRepository.getActiveAccount() ?: return MediatorResult.Success(false)
        @Suppress("VariableNaming")
        val _threadId = lastLoadedItem.threadId
        // A non-null result (refresh, not yet synced, or already cached) ends load without any
        // network call.
        checkForPreConditionsForPaging(loadType, _threadId, account)
            ?.let { return it }

        // 9999-12-31T23:59:59.999Z in epoch millis
        val loadKeyTimestamp = lastLoadedItem.timestamp ?: 253402300799999L
        Logger.debug("ConversationRemoteMediator load loadType = $loadType, loadKey = $loadKeyTimestamp")
        // Asks for three pages' worth: with pageSize 20 that is 60 communications, and a reply
        // with fewer than 60 marks the end.
        val requestedCommunicationsCount = state.config.pageSize * 3
        // Newer items are fetched forward in time from the first item's timestamp, older ones in
        // reverse from the last item's.
        val direction =
            if (loadType == LoadType.PREPEND) Direction.FORWARD else Direction.REVERSE
        val startTime = pingerDateUtils.formatServerTime(loadKeyTimestamp)
        @Suppress("VariableNaming")
        val _params = GetConversationCommunicationsParam(
            recipients,
            startTime,
            direction,
            requestedCommunicationsCount,
        )
        // Runs the request for the active account's id.
        val response = prrRequestProvider.executeRequest(
            "get_conversation_communications",
            _params,
            accountIdOverride = account.id
        )

        return handleResponse(_threadId, response, requestedCommunicationsCount, loadType, account)
    }

    private suspend fun checkForPreConditionsForPaging(
        loadType: LoadType,
        threadId: Long?,
        account: Account2
    ): MediatorResult? {
        return when (loadType) {
            // REFRESH never reaches the server and reports the end of pagination.
            LoadType.REFRESH -> MediatorResult.Success(true)
            LoadType.PREPEND -> checkSyncAndCacheState(hasFullyCachedLatestHistory(threadId), threadId, account)
            LoadType.APPEND -> checkSyncAndCacheState(hasFullyCachedOldestHistory(threadId), threadId, account)
        }
    }

    @Suppress("ReturnCount")
    private fun checkSyncAndCacheState(
        isFullyCached: Boolean,
        threadId: Long?,
        account: Account2
    ): MediatorResult? {
        // Until startup sync is SYNCED, Success(false) keeps paging open but fetches nothing; the
        // cache flag is checked only after that.
        val syncState = appStateRepository.currentState().getMessagingSyncState(account.id)
        if (syncState.startupModeSyncState != SyncState.SYNCED) {
            return MediatorResult.Success(false)
        }

        if (isFullyCached) {
            Logger.debug("ConversationRemoteMediator all conversation history cached for $threadId")
            return MediatorResult.Success(true)
        }

        // null tells load to go on with the remote request.
        return null
    }

    @Suppress("ReturnCount", "ComplexMethod", "LongParameterList")
    private suspend fun handleResponse(
        threadId: Long?,
        response: RequestResult,
        requestedCommunicationsCount: Int,
        loadType: LoadType,
        account: Account2
    ): MediatorResult {
        // A success whose payload is null or not a ConversationCommunicationHolder falls through
        // the elvis and returns an Error.
        val holder = when (response) {
            is RequestResult.ErrorResult -> {
                // An error with code -2 becomes MediatorResult.Error carrying the server message;
                // any other error ends pagination as a success.
                val isNoMoreCommunications = response.error?.code == -2

                return if (isNoMoreCommunications) {
                    MediatorResult.Error(Throwable(response.error?.message))
                } else {
                    MediatorResult.Success(true)
                }
            }
            is RequestResult.SuccessResult -> response.response as? ConversationCommunicationHolder
        } ?: return MediatorResult.Error(Throwable("Invalid web response"))

        val communications = holder.data.communications
        communicationsResponseHandler.handleDownloadedCommunications(communications, false, false, account)

        // A reply of exactly the requested size leaves pagination open even if nothing more
        // remains; the next load then finds out.
        val reachedEnd = communications.size < requestedCommunicationsCount
        if (reachedEnd) {
            updateAsFullyCachedHistory(threadId, loadType)
        }

        return MediatorResult.Success(endOfPaginationReached = reachedEnd)
    }

    /**
     * A null thread id is logged and counted as not cached, so the request goes ahead; otherwise
     * the DAO answers.
     */
    @Suppress("ReturnCount")
    private suspend fun hasFullyCachedLatestHistory(threadId: Long?): Boolean {
        return if (threadId == null) {
            Logger.error("ConversationRemoteMediator Conversation item lacked thread id")
            false
        } else {
            conversationThreadRepository.isThreadArchived(threadId)
        }
    }

    /**
     * Same null handling as the newest-side check, with a different DAO query.
     */
    @Suppress("ReturnCount")
    private suspend fun hasFullyCachedOldestHistory(threadId: Long?): Boolean {
        return if (threadId == null) {

            Logger.error("ConversationRemoteMediator Conversation item lacked thread id")
            false
        } else {
            conversationThreadRepository.isThreadPinned(threadId)
        }
    }

    /**
     * PREPEND sets the newest-cached flag and APPEND the oldest-cached flag; without a thread id
     * nothing is stored.
     */
    @Suppress("ReturnCount")
    private suspend fun updateAsFullyCachedHistory(threadId: Long?, loadType: LoadType) {
        if (threadId == null) {
            Logger.error("ConversationRemoteMediator Conversation item lacked thread id")
            return
        }

        Logger.debug("ConversationRemoteMediator Marking all conversation history as cached for thread $threadId")
        when (loadType) {
            LoadType.PREPEND -> conversationThreadRepository.setNewestHistoryCached(threadId, true)
            LoadType.APPEND -> conversationThreadRepository.setOldestHistoryCached(threadId, true)
            // load cannot get here with REFRESH, because the precondition check returns first;
            // this branch only logs.
            LoadType.REFRESH -> Logger.error("ConversationRemoteMediator Invalid load type for updating conversation history cache state")
        }
    }

    /**
     * Parses one address string into the recipient list used by every later request; each call
     * replaces the previous list.
     */
    fun setRecipients(address: String){
        recipients = ArrayList(requestAddressConverter.parseAddresses(address))
    }

    companion object
}
