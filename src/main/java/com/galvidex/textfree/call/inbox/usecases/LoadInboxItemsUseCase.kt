/*
 * Builds a Paging 3 flow of inbox items in pages of 50 with no placeholders, backed by
 * InboxThreadRemoteMediator and a new InboxPagingSource taken from the Toothpick root scope
 * whenever paging needs one.
 */
package com.galvidex.textfree.call.inbox.usecases

import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import com.galvidex.textfree.call.inbox.data.repository.InboxThreadRemoteMediator
import com.galvidex.textfree.call.inbox.paging.InboxPagingSource
import toothpick.Toothpick
import javax.inject.Inject

/**
 * Inbox items use case for the Paging 3 library.
 */
class LoadInboxItemsUseCase @Inject constructor(
    private val inboxThreadRemoteMediator: InboxThreadRemoteMediator,
) {

    /**
     * Holds the source most recently handed to the Pager, so the next one created or
     * invalidatePagingSource can stop its listening.
     */
    private var inboxPagingSource: InboxPagingSource? = null

    /**
     * Each call builds a new Pager; its factory cancels the previous source before storing the new
     * one, so only the latest source keeps listening.
     */
    @OptIn(ExperimentalPagingApi::class)
    fun createPagingFlow() =
        Pager(
            config = PagingConfig(
                pageSize = 50,
                initialLoadSize = 50,
                enablePlaceholders = false,
            ),
            remoteMediator = inboxThreadRemoteMediator,
            pagingSourceFactory = {

                val pagingSource = Toothpick.openRootScope()
                    .getInstance(InboxPagingSource::class.java)
                inboxPagingSource?.cancelListening()
                inboxPagingSource = pagingSource

                pagingSource!!
            },
        ).flow


    /**
     * Only stops listening on the current source; it creates no replacement.
     */
    fun invalidatePagingSource() {
        inboxPagingSource?.cancelListening()
    }
}
