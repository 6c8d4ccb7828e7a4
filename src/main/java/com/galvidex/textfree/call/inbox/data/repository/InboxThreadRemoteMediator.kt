/*
 * Feeds the paged inbox from the server once paging runs past the conversations already held
 * locally. The load method runs on the IO dispatcher and reads the account's
 * allConversationsLoaded flag and the messaging sync state. From these, resolveLoadResult decides
 * whether a request is needed at all. When one is, load asks for a batch in reverse direction
 * starting at the last item's timestamp. handleResponse passes the conversations to the response
 * handler and sets the flag when a batch comes back short, so later appends stop without a call.
 */
package com.galvidex.textfree.call.inbox.data.repository

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.app.state.domain.AppStateRepository
import com.galvidex.common.app.state.domain.entities.SyncState
import com.galvidex.common.app.state.domain.entities.getMessagingSyncState
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.conversations.model.GetConversationsResponse
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.call.communications.ConversationsResponseHandler
import com.galvidex.textfree.call.inbox.paging.InboxRefreshKey
import com.galvidex.utilities.date.PingerDateUtils
import communications.AccountDao
import account.api.AccountRepository
import app.account.Account2 as Account
import communication.params.Direction
import conversations2.GetConversationsParam
import inbox.InboxItem
import logging.Logger2
import kotlinx.coroutines.withContext
import javax.inject.Inject

@OptIn(ExperimentalPagingApi::class)
open class InboxThreadRemoteMediator @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val pingerDateUtils: PingerDateUtils,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val conversationsResponseHandler: ConversationsResponseHandler,
    private val appStateRepository: AppStateRepository,
    private val accountCommunicationsMetadataRepository: AccountDao,
    private val accountRepository: AccountRepository,
) : RemoteMediator<InboxRefreshKey, InboxItem>() {

    override suspend fun initialize(): InitializeAction {
        // Skipping the initial refresh leaves the first page to local data, so only APPEND loads
        // that resolveLoadResult lets through ever reach the server.
        return InitializeAction.SKIP_INITIAL_REFRESH
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<InboxRefreshKey, InboxItem>,
    ): MediatorResult = withContext(coroutineDispatcherProvider.ioDispatcher) {
        // Missing account metadata counts as not all loaded, which still allows a fetch.
        val conversationsLoaded = accountCommunicationsMetadataRepository.getActiveAccount()?.allConversationsLoaded ?: false
        // With no active account, paging ends without a request.
        val activeAccount = accountRepository.getActiveAccount()
            ?: return@withContext MediatorResult.Success(endOfPaginationReached = true)

        val loadResult = resolveLoadResult(loadType, state, conversationsLoaded, activeAccount)
        if (loadResult != null) {
            return@withContext loadResult
        }


        val loadKey = getSortTimestamp(state.lastItemOrNull())
        Logger2.log("InboxThreadRemoteMediator load loadType = $loadType, loadKey = $loadKey")

        // Requests three pages' worth at once; with a page size of 20 the count is 60, and fewer
        // than 60 returned conversations marks the end.
        val conversationCount = state.config.pageSize * 3
        val params = GetConversationsParam(
            startTime = pingerDateUtils.formatServerTime(loadKey),
            count = conversationCount,
            direction = Direction.REVERSE.value
        )
        // accountIdOverride pins the request to the account checked above rather than whatever the
        // provider would pick.
        val result =
            prrRequestProvider.executeRequest("get_conversations", params, accountIdOverride = activeAccount.id)
        val mediatorResult = handleResponse(result, conversationCount, activeAccount)
        return@withContext mediatorResult
    }

    /**
     * Returns a finished result when no request should be made, or null to tell load to go to the
     * server.
     */
    private fun resolveLoadResult(
        loadType: LoadType,
        state: PagingState<InboxRefreshKey, InboxItem>,
        conversationsLoaded: Boolean,
        activeAccount: Account,
    ): MediatorResult? = when (loadType) {
        LoadType.APPEND -> {
            val syncState = appStateRepository.currentState().getMessagingSyncState(activeAccount.id)
            val startupSynced = syncState.startupModeSyncState == SyncState.SYNCED

            val lastItem = state.lastItemOrNull()
            when {
                // Until startup sync is done, append reports more to come without fetching, so
                // paging can ask again later.
                !startupSynced -> MediatorResult.Success(endOfPaginationReached = false)

                // With the flag set or an empty list there is nothing left to continue from.
                conversationsLoaded || lastItem == null -> MediatorResult.Success(endOfPaginationReached = true)

                else -> null
            }
        }

        // Only appends fetch; refresh and prepend end at once.
        LoadType.REFRESH, LoadType.PREPEND -> {
            MediatorResult.Success(endOfPaginationReached = true)
        }
    }

    private suspend fun handleResponse(
        response: RequestResult,
        requestedConversationCount: Int,
        activeAccount: Account,
    ): MediatorResult {
        if (response is RequestResult.ErrorResult) {
            val error = response.error
            // Only error code -2 surfaces as MediatorResult.Error, which paging can retry; every
            // other error, or one without details, ends pagination instead.
            if (error != null && error.code == -2) {
                return MediatorResult.Error(Throwable(error.message))
            }
            return MediatorResult.Success(endOfPaginationReached = true)
        }

        // Any result that is not an ErrorResult is treated as a SuccessResult here.
        val typedResponse = (response as RequestResult.SuccessResult).response
        val getConversationsResponse = typedResponse as? GetConversationsResponse
            ?: return MediatorResult.Error(Throwable("Invalid web response"))

        // Notifications are turned off for conversations downloaded by paging.
        conversationsResponseHandler.handleDownloadedConversations(
            conversations = getConversationsResponse.data.conversations,
            shouldShowNotifications = false,
            account = activeAccount,
        )

        // For example, asking for 60 and receiving 45 ends pagination, while exactly 60 leaves it
        // open even if nothing older exists.
        val endOfPaginationReached = getConversationsResponse.data.conversations.size < requestedConversationCount
        if (endOfPaginationReached) {
            // Persisting the flag makes later appends stop in resolveLoadResult before any
            // request.
            accountCommunicationsMetadataRepository.updateAccount(activeAccount.id) {
                it.copy(allConversationsLoaded = true)
            }
        }

        return MediatorResult.Success(endOfPaginationReached)
    }

    // Without a last item, paging starts from 9999-12-31T23:59:59.999 (epoch millis).
    protected open suspend fun getSortTimestamp(item: InboxItem?): Long {
        return item?.timestamp ?: 253402300799999L
    }

    companion object
}
