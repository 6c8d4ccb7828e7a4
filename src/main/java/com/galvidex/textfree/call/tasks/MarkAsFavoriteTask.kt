package com.galvidex.textfree.call.tasks

import android.os.AsyncTask
import android.view.View
import app.analytics2.TrackingRegistry
import app.resources.StringIds
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.Toaster
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.contacts.domain.usecase.GetFavoriteContactsCount
import com.galvidex.textfree.call.util.clientdb.DatabaseHandler

/**
 * Marks a contact as a favorite, or removes it from the favorites, off the main thread, and then
 * tells the user in a snack bar on rootView. A contact is added only while fewer than
 * [DatabaseHandler.LIMIT] favorites exist; at the limit nothing changes and the user is told so.
 *
 * @param lookupKey the contact's address, or null when the contact id alone identifies it
 * @param displayName the name shown in the message
 * @param contactId the contact's id
 * @param favorite true to add the contact to the favorites, false to remove it
 */
@Suppress("DEPRECATION")
class MarkAsFavoriteTask(
    private val lookupKey: String?,
    private val displayName: String?,
    private val contactId: Long,
    private val favorite: Boolean,
    private val rootView: View,
    private val getFavoriteContactsCount: GetFavoriteContactsCount,
    private val analyticsWrapper: AnalyticsWrapper,
    private val toaster: Toaster,
    private val markAsFavoriteWrapper: MarkAsFavoriteWrapper,
) : AsyncTask<Void, Void, MarkAsFavoriteTask.Outcome>() {

    /** What the task did. */
    enum class Outcome { ADDED, REMOVED, LIMIT_REACHED, FAILED }

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?): Outcome {
        if (favorite && getFavoriteContactsCount.invokeBlocking() >= DatabaseHandler.LIMIT) {
            return Outcome.LIMIT_REACHED
        }
        if (!markAsFavoriteWrapper.setFavorite(lookupKey, contactId, favorite)) {
            return Outcome.FAILED
        }
        return if (favorite) Outcome.ADDED else Outcome.REMOVED
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(outcome: Outcome) {
        val context = rootView.context
        val name = displayName.orEmpty()
        when (outcome) {
            Outcome.ADDED -> {
                analyticsWrapper.logEvent(
                    AnalyticsLogger2.AnalyticType.MARKETING,
                    TrackingRegistry.eventNames.favoriteAdded,
                    frequency = AnalyticsLogger2.LogFrequency.ALWAYS
                )
                toaster.showSnack(rootView, context.getString(StringIds.favorite_added, name))
            }
            Outcome.REMOVED -> toaster.showSnack(rootView, context.getString(StringIds.favorite_removed, name))
            Outcome.LIMIT_REACHED -> toaster.showSnack(rootView, context.getString(StringIds.favorite_limit_reached))
            Outcome.FAILED -> Unit
        }
    }
}
