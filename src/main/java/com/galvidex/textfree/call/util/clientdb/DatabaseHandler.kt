/*
 * Wraps a request to mark or unmark a contact as favorite in a MarkAsFavoriteTask and hands it to
 * ThreadHandler to run asynchronously, together with the injected collaborators that the task
 * needs.
 */
package com.galvidex.textfree.call.util.clientdb

import android.view.View
import com.galvidex.base.util.Toaster
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.contacts.domain.usecase.GetFavoriteContactsCount
import com.galvidex.textfree.call.tasks.MarkAsFavoriteTask
import com.galvidex.textfree.call.tasks.MarkAsFavoriteWrapper
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DatabaseHandler @Inject constructor(private val threadHandler: ThreadHandler, private val getFavoriteContactsCount: GetFavoriteContactsCount, private val analyticsWrapper: AnalyticsWrapper, private val toaster: Toaster, private val markAsFavoriteWrapper: MarkAsFavoriteWrapper) {

    companion object {
        const val LIMIT = 8
    }

    fun markFavorite(
        context: String?,
        favorite: Boolean,
        lookupKey: String?,
        clientConfigId: Long,
        rootView: View
    ) {
        // Returns as soon as the task is handed off, so callers get no result. The task takes its
        // arguments in a different order than markFavorite does: lookupKey comes first and
        // favorite comes fourth.
        threadHandler.executeAsyncTask(
            MarkAsFavoriteTask(
                lookupKey,
                context,
                clientConfigId,
                favorite,
                rootView,
                getFavoriteContactsCount,
                analyticsWrapper,
                toaster,
                markAsFavoriteWrapper,
            ),
        )
    }

}
