/*
 * Pages inbox items by a timestamp cursor and invalidates itself when any of several change
 * sources reports a change. Each load reads its page number, size, cursor and direction from an
 * InboxRefreshKey. It then asks LoadAllInboxItemsUseCase for items and derives the neighbouring
 * keys from the first and last timestamps it gets back. When an instance is constructed, it starts
 * a coroutine that collects the merged change flows with a one-second debounce. The first consumed
 * change unregisters every listener and invalidates this source, so each instance reacts to one
 * change at most, and cancelListening stops that coroutine.
 */
package com.galvidex.textfree.call.inbox.paging

import account.api.AccountRepository
import androidx.paging.PagingSource
import androidx.paging.PagingState
import config.BuildConfig
import app.tracing.AsyncTrace
import com.galvidex.base.util.ConsumableValue
import com.galvidex.textfree.call.bsms.BsmsChangeListener
import com.galvidex.textfree.call.communications.CommunicationItemsChangeListener
import com.galvidex.textfree.call.contacts.ContactBlockStatusChangeListener
import com.galvidex.textfree.call.contacts.ContactChangesListener
import com.galvidex.textfree.call.conversation.ConversationThreadChangeListener
import com.galvidex.textfree.call.inbox.usecases.LoadAllInboxItemsUseCase
import inbox.InboxItem
import javax.inject.Inject
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier

open class InboxPagingSource @Inject constructor(
    private val loadAllInboxItemsUseCase: LoadAllInboxItemsUseCase,
    private val contactChangesListener: ContactChangesListener,
    private val blockedStatusListener: ContactBlockStatusChangeListener,
    private val bsmsChangeListener: BsmsChangeListener,
    private val communicationItemsChangeListener: CommunicationItemsChangeListener,
    private val conversationThreadChangeListener: ConversationThreadChangeListener,
    private val accountRepository: AccountRepository,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
) : PagingSource<InboxRefreshKey, InboxItem>() {

    companion object {
        /**
         * Quiet period applied to the merged change flow before it triggers invalidation.
         */
        private val DEBOUNCE_TIMEOUT = 1000.milliseconds
    }

    override suspend fun load(params: LoadParams<InboxRefreshKey>): LoadResult<InboxRefreshKey, InboxItem> {
        // A null key, as on the first load, means page 0, no cursor and descending order.
        val pageNumber = params.key?.pageIndex ?: 0
        AsyncTrace.beginSection(BuildConfig.BENCHMARK, "InboxPageLoad", pageNumber)
        val overridingLoadSize = params.key?.overridingLoadSize ?: 0
        // The larger of the override and the requested size wins: an override of 50 with a
        // loadSize of 20 loads 50 items, and an override of 0 leaves 20.
        val loadSize = overridingLoadSize.coerceAtLeast(params.loadSize)
        // Long.MAX_VALUE stands in for "no cursor", so the first load is not cut off by a
        // timestamp.
        val lastKey = params.key?.lastTimestamp ?: Long.MAX_VALUE
        val isRefreshKeyDescending = params.key?.isDescending ?: true

        val inboxItems = loadAllInboxItemsUseCase.loadItems(pageNumber, loadSize, lastKey, isRefreshKeyDescending)

        // Page 0 has nothing before it. Later pages point back one page, in ascending order.
        val prevKey = if (pageNumber <= 0) {
            null
        } else {
            val prevPageNumber = pageNumber - 1
            // When a page comes back empty, the backward key reuses the requested cursor minus 1.
            // If that cursor was null, the key's lastTimestamp stays null.
            if (inboxItems.isEmpty()) {
                InboxRefreshKey(
                    pageIndex = prevPageNumber,
                    lastTimestamp = params.key?.lastTimestamp?.minus(1),
                    isDescending = false,
                )
            } else {
                InboxRefreshKey(
                    pageIndex = prevPageNumber,
                    lastTimestamp = inboxItems.first().timestamp,
                    isDescending = false,
                )
            }
        }

        // A next page is offered only when this page is at least params.loadSize long, measured
        // against the requested size rather than the override. A request for 20 that returns 12
        // ends paging forward.
        val nextKey = if (inboxItems.isNotEmpty() && inboxItems.size >= params.loadSize) {
            InboxRefreshKey(
                pageIndex = pageNumber + 1,
                lastTimestamp = inboxItems.last().timestamp,
                isDescending = true,
            )
        } else {
            null
        }
        // Closes the trace section opened at the start of load, under the same name and page
        // number.
        AsyncTrace.endSection(BuildConfig.BENCHMARK, "InboxPageLoad", pageNumber)
        return LoadResult.Page(
            data = inboxItems,
            prevKey = prevKey,
            nextKey = nextKey
        )
    }

    /**
     * Detaches this instance from all five listener sources. The account flow is not among them.
     */
    private fun unregisterListeners() {
        blockedStatusListener.unregisterListeners()
        contactChangesListener.unregisterListeners()
        bsmsChangeListener.unregister()
        communicationItemsChangeListener.unregister()
        conversationThreadChangeListener.unregister()
    }

    /**
     * Combines all flows and converts them to a single flow of [ConsumableValue]s.
     */
    protected open fun getChangeListenerFlow(): Flow<ConsumableValue<out Any?>> = merge(
        blockedStatusListener.getStatusFlow(),
        contactChangesListener.changes,
        bsmsChangeListener.events,
        communicationItemsChangeListener.events,
        conversationThreadChangeListener.changes,
        accountRepository.activeAccountFlow().drop(1).map { ConsumableValue(it) }
    )

    /**
     * Refreshes from page 0 with no cursor, but loads enough items to reach past the anchor. An
     * anchor at position 30 whose closest page holds 20 items gives an overridingLoadSize of 50.
     */
    override fun getRefreshKey(state: PagingState<InboxRefreshKey, InboxItem>): InboxRefreshKey? {
        // try to find the position across all loaded items closest to your viewing area
        return state.anchorPosition?.let {
            val anchorPage = state.closestPageToPosition(it)

            InboxRefreshKey(
                pageIndex = 0,
                lastTimestamp = null,
                overridingLoadSize = it + (anchorPage?.data?.size ?: 0),
            )
        }
    }

    /**
     * Cancels only the collecting coroutine and does not call unregisterListeners.
     */
    open fun cancelListening() {
        listeningJob.cancel()
    }

    /**
     * Collector for the change listener flow: each consumed [ConsumableValue] unregisters the
     * listeners and invalidates the paging source.
     */
    private class ListeningJobCollector(
        private val inboxPagingSource: InboxPagingSource
    ) : FlowCollector<Any> {
        /**
         * Values that are not ConsumableValue are ignored. For a ConsumableValue, the consume
         * block first unregisters the listeners and then invalidates the source.
         */
        override suspend fun emit(value: Any) {
            when (value) {
                is ConsumableValue<*> -> value.consume { any ->
                    inboxPagingSource.unregisterListeners()

                    inboxPagingSource.invalidate()
                }
            }
        }
    }

    /**
     * Starts when the instance is constructed, in a new scope on the injected dispatcher. Because
     * of the debounce, a burst of changes collapses into one: three emissions 200 ms apart produce
     * a single collected value 1000 ms after the last one.
     */
    private val listeningJob = CoroutineScope(coroutineDispatcher).launch {
        getChangeListenerFlow().debounce(DEBOUNCE_TIMEOUT)
            .collect(
                collector = ListeningJobCollector(this@InboxPagingSource)
            )
    }
}
