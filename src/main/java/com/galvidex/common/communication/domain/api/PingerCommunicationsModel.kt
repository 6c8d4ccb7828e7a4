/*
 * Routes outgoing messages, drafts and refresh requests to the messaging use cases and to
 * WorkManager. Send and resend calls push an item with a resend flag onto a shared flow, and one
 * collector started at construction takes them in order and calls the matching use case. Draft
 * saves run on the IO dispatcher. A refresh first marks the account's communications sync state as
 * NEEDS_SYNC in the shared app state. It then either launches the refresh and unread-count calls
 * at once or enqueues unique network-bound workers to do them later.
 */
package com.galvidex.common.communication.domain.api

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import account.api.AccountRepository
import app.conversation2.MessageType2 as MessageType
import app.messaging2.CommunicationsRefresher
import app.resources2.ResBool
import com.galvidex.common.app.state.domain.AppStateRepository
import com.galvidex.common.app.state.domain.entities.SyncState
import com.galvidex.common.app.state.domain.entities.copyUpdateMessagingSyncState
import com.galvidex.common.app.state.domain.entities.getMessagingSyncState
import com.galvidex.common.communication.MessagingCoroutineDispatcherProvider
import com.galvidex.common.communication.domain.usecases.RefreshCommunications
import com.galvidex.common.communication.domain.usecases.ResendMessage
import com.galvidex.common.communication.domain.usecases.SaveDraft
import com.galvidex.common.communication.domain.usecases.SendMessage
import com.galvidex.common.communication.domain.workers.RefreshCommunicationsWorker
import com.galvidex.common.communication.domain.workers.RefreshUnreadCountWorker
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.communications.refresh.RefreshServerUnreadCount
import com.galvidex.textfree.call.conversation.domain.usecases.UpdateOrInsertConversationItemsUseCase
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.network.NetworkUtils
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import toothpick.Lazy

/**
 * Being a singleton, there is one flow and one collector for every caller of this model in the
 * injection scope.
 */
@Singleton
class PingerCommunicationsModel @Inject constructor(
    private val workManager: WorkManager,
    private val context: Context,
    private val appStateRepository: AppStateRepository,
    private val coroutineDispatcherProvider: MessagingCoroutineDispatcherProvider,
    private val saveDraft: Lazy<SaveDraft>,
    private val sendMessage: Lazy<SendMessage>,
    private val resendMessage: Lazy<ResendMessage>,
    private val sdkChecker: SdkChecker,
    private val updateOrInsertConversationItemsUseCase: Lazy<UpdateOrInsertConversationItemsUseCase>,
    private val accountRepository: AccountRepository,
    private val refreshCommunications: RefreshCommunications,
    private val refreshServerUnreadCount: RefreshServerUnreadCount,
    private val networkUtils: NetworkUtils
) : CommunicationsRefresher {

    companion object {
        /**
         * The account id is appended to this prefix, so each account gets its own unique work
         * name: an id of 42 gives "CommunicationsModel.Refresh.42".
         */
        private const val ACCOUNT_REFRESH_TAG = "CommunicationsModel.Refresh."
        /**
         * This is one fixed name shared by all accounts, so with KEEP at most one unread-count job
         * is queued or running at a time, whichever account asked.
         */
        private const val UNREAD_COUNT_REFRESH_TAG = "CommunicationsModel.Refresh.Unread"
    }

    // Conversation items queued to be sent (false) or resent (true)
    private val conversationEvents by lazy {
        // The flow has no replay and no extra buffer, so each emit suspends until the collector
        // takes the item. Items are therefore handled one at a time, in the order they were
        // emitted.
        MutableSharedFlow<Pair<ConversationItem, Boolean>>()
    }

    /**
     * Every emit and the collector go through this accessor, so they all reach the same lazily
     * created flow.
     */
    private fun conversationFlow() = conversationEvents

    init {
        // Collecting a shared flow never completes, so this coroutine keeps serving queued items
        // on the messaging dispatcher.
        CoroutineScope(coroutineDispatcherProvider.messagingDispatcher).launch {
            // The Boolean in each pair picks the use case: true means resend and false means a
            // first send.
            conversationFlow().collect { (conversationItem, isResending) ->
                if (isResending) {
                    resendMessage.get().resendConversationItem(conversationItem)
                } else {
                    sendMessage.get().sendConversationItem(conversationItem)
                }
            }
        }
    }

    /**
     * Saves a draft for the conversation specified by the [threadId].
     * This method is a suspend method and will execute on a worker thread.
     */
    override suspend fun saveDraft(
        threadId: Long,
        draftMessage: String?,
        draftImagePath: String?,
        draftMessageType: MessageType?
    ) =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // The SaveDraft use case is resolved through Lazy only when the first draft is saved,
            // and its result is returned to the suspending caller.
            saveDraft.get()
                .saveDraft(
                    threadId = threadId,
                    draftMessage = draftMessage,
                    draftImagePath = draftImagePath,
                    draftMessageType = draftMessageType
                )
        }

    /**
     * Marks the account as needing a sync and refreshes the communications, either directly or through workers.
     */
    override fun refreshCommunications(
        shouldCheckReceivedMessages: Boolean,
        runImmediatelyForRealTime: Boolean,
        accountId: String?
    ) {
        // Get the accountId to refresh.
        val activeAccountId = accountId ?: accountRepository.getActiveAccount()?.id ?: return
        // Set the sync state to NEEDS_SYNC.
        appStateRepository.updateState { appState ->
            val messagingSyncState = appState.getMessagingSyncState(activeAccountId)
            // Only communicationsSyncState changes; every other field of the account's messaging
            // sync state is copied as it was.
            appState.copyUpdateMessagingSyncState(
                accountId = activeAccountId,
                messagingSyncState = messagingSyncState.copy(
                    communicationsSyncState = SyncState.NEEDS_SYNC
                )
            )
        }
        // Refresh directly when asked to, the network is connected and the account is the active
        // one, otherwise enqueue the workers.
        val immediateAccount = accountRepository.getActiveAccount()?.takeIf { it.id == activeAccountId }
        // All three conditions must hold to refresh directly. With runImmediatelyForRealTime true
        // but no network, or with a non-active account id, the workers are enqueued instead.
        if (runImmediatelyForRealTime && networkUtils.isNetworkConnected() && immediateAccount != null) {
            // Both launches share this scope and run at the same time. A slow refresh does not
            // hold back the unread-count call.
            val scope = CoroutineScope(coroutineDispatcherProvider.ioDispatcher)
            // Perform the refresh.
            scope.launch {
                refreshCommunications.refresh(
                    shouldCheckReceivedMessages = shouldCheckReceivedMessages,
                    account = immediateAccount
                )
            }

            // Refresh unread state.
            scope.launch {
                // The unread-count refresh takes no account, unlike the communications refresh
                // above.
                refreshServerUnreadCount.refreshUnreadCount()
            }
        } else {
            // Create the Refresh Communications Request.
            val refreshCommunicationsRequest =
                OneTimeWorkRequest.Builder(
                    RefreshCommunicationsWorker::class.java
                ).apply {
                    // The worker waits until any network connection exists before it runs.
                    setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                }
            val refreshUnreadCountRequest =
                OneTimeWorkRequest.Builder(
                    RefreshUnreadCountWorker::class.java
                ).apply {
                    setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                }
            // Both requests carry the resolved account id under the key "account_id".
            refreshCommunicationsRequest.setInputData(
                Data.Builder().putString(
                    "account_id",
                    activeAccountId
                ).build()
            )
            refreshUnreadCountRequest.setInputData(
                Data.Builder().putString(
                    "account_id",
                    activeAccountId
                ).build()
            )
            // When expedited workers are allowed, request expedited work,
            // falling back to regular work when out of quota.
            val refreshWorker =
                if (context.resources.getBoolean(ResBool.allow_expedited_workers) && sdkChecker.supportsExpeditedWork()) {
                    // Expedited work that runs out of quota falls back to a regular request
                    // instead of failing. The builder is returned either way, so both branches
                    // give the same type.
                    refreshCommunicationsRequest.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                } else {
                    refreshCommunicationsRequest
                }
            // The unread-count request is made expedited without checking the resource flag or the
            // SDK.
            val unreadCountWorker = refreshUnreadCountRequest.setExpedited(
                OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST
            )
            // Enqueue them.
            workManager.enqueueUniqueWork(
                ACCOUNT_REFRESH_TAG + activeAccountId,
                ExistingWorkPolicy.KEEP,
                refreshWorker.build()
            )
            // Under KEEP, if work with the same name is already pending or running, this new
            // request is dropped rather than replacing it.
            workManager.enqueueUniqueWork(
                UNREAD_COUNT_REFRESH_TAG,
                ExistingWorkPolicy.KEEP,
                unreadCountWorker.build()
            )
        }
    }

    /**
     * Adds a new conversation item to the flow to be sent.
     */
    override fun sendMessage(conversationItem: ConversationItem) {
        // The item is stored before it is queued. If there is no active account, the coroutine
        // returns early and nothing is stored or emitted.
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            // With shouldPerformUpdate set to false, the item is inserted. The returned map is
            // keyed by the item, and a missing entry leaves the item's id as 0 before it is
            // emitted.
            val itemIds = updateOrInsertConversationItemsUseCase.get()
                .invoke(
                    listOf(conversationItem),
                    shouldPerformUpdate = false,
                    account = accountRepository.getActiveAccount() ?: return@launch
                )
            // Update the instance's id with the stored one.
            conversationItem.id = itemIds[conversationItem] ?: 0L
            // We're not resending.
            conversationFlow().emit(conversationItem to false)
        }
    }

    /**
     * Adds a conversation item to the flow to be resent.
     */
    override fun resendMessage(conversationItem: ConversationItem) {
        // This path skips the store step and emits the item as given, with the resend flag set to
        // true.
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            conversationFlow().emit(conversationItem to true)
        }
    }
}
