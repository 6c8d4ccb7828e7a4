/*
 * Builds the paged media stream for the media viewer and hands it to the view model. Invoking the
 * use case picks the paging source type from the BSM flag and wraps its creation in an
 * invalidating factory. It then builds a Pager that opens at the requested item id, loads pages of
 * 15 and uses no placeholders. Both the pager's flow and the factory are stored on the view model.
 * Holding the factory lets the view model invalidate the current source, and the pager then asks
 * the factory for a replacement.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.domain

import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import com.galvidex.textfree.call.conversation.data.pagingsources.BsmConversationMediaItemsPagingSource
import com.galvidex.textfree.call.conversation.data.pagingsources.ConversationMediaItemsPagingSource
import com.galvidex.textfree.call.conversation.data.pagingsources.MediaViewerRefreshKey
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerItem
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerViewModel
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance
import javax.inject.Inject

class InitializeMediaPagingSourceUsecase @Inject constructor() {

    /**
     * isBsmItem chooses which paging source type is created, and itemId becomes the initial
     * refresh key.
     */
    data class Param(
        val isBsmItem: Boolean,
        val itemId: Long,
        val viewModel: MediaViewerViewModel,
    )

    // A fresh paging source is taken from the root scope every time the factory is invoked.
    private fun pagingSourceFactory(isBsmItem: Boolean): InvalidatingPagingSourceFactory<MediaViewerRefreshKey, MediaViewerItem> {
        /**
         * After each invalidation the Pager calls this lambda again, so a reload never reuses a
         * source that has been invalidated.
         */
        return InvalidatingPagingSourceFactory {
            if (isBsmItem) {
                KTP.openRootScope().getInstance<BsmConversationMediaItemsPagingSource>()
            } else {
                KTP.openRootScope().getInstance<ConversationMediaItemsPagingSource>()
            }
        }
    }

    /**
     * Nothing suspends here. Pager.flow is cold, so no page loads until the view model's
     * mediaItems flow is collected.
     */
    suspend operator fun invoke(param: Param) {
        val viewModel = param.viewModel
        val pagingSourceFactory = pagingSourceFactory(param.isBsmItem)

        //create a pager for media items, starting at the requested item, and publish its flow into the viewModel

        param.viewModel.mediaItems = (
            Pager(
                config = PagingConfig(pageSize = 15, enablePlaceholders = false),
                initialKey = MediaViewerRefreshKey(conversationItemId = param.itemId),
                pagingSourceFactory = pagingSourceFactory,
            ).flow
        )

        //publish pagingSourceFactory to the viewmodel
        viewModel.currentPagingSource = pagingSourceFactory
    }
}
