/*
 * Logs two contact statistics when executed. The total contact count goes on the contacts screen
 * event, and the favorite count goes on a separate Firebase event. Both counts are fetched through
 * suspend use cases at execution time, so each run reports current numbers.
 */
package com.galvidex.textfree.call.contacts.viewmodel.actions

import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.contacts.domain.usecase.GetFavoriteContactsCount
import com.galvidex.textfree.call.contacts.domain.usecase.GetTotalContactsUseCase
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsEvent
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil
import javax.inject.Inject

class LogStatisticsAnalyticsAction @Inject constructor(
    private val dataWarehouseLogUtil: DataWarehouseLogUtil,
    private val analytics: Analytics,
    private val getTotalContactsUseCase: GetTotalContactsUseCase,
    private val getFavoriteContactsCount: GetFavoriteContactsCount
) : ContactDetailsEvent {
    override suspend fun execute() {
        // These run one after the other in the calling coroutine. The favorites event is logged
        // only after the contacts event, and an exception from the first call skips the second.
        logTotalContacts()
        logTotalFavoriteNumbers()
    }

    private suspend fun logTotalContacts() {
        val totalContacts = getTotalContactsUseCase.getTotalContacts()
        // The raw total is bucketed before logging and goes to AnalyticsProviderId, not
        // Firebase.
        analytics.event("Contacts Screen")
            .into(AnalyticsProviderId)
            .param("Contacts Screen", dataWarehouseLogUtil.contactCountBucket(totalContacts))
            .log()
    }

    private suspend fun logTotalFavoriteNumbers() {
        // Counts of 10 or more are capped to the string "10+". For example, 4 is logged as the
        // number 4 and 12 becomes "10+", so the parameter is an Int or a String depending on the
        // count.
        val totalFavorites = getFavoriteContactsCount.countFavorites().let {
            if (it >= 10) "10+" else it
        }
        analytics.event("favorited_numbers")
            .into(Firebase)
            .param("favorites", totalFavorites)
            .log()
    }

    companion object
}
