/*
 * Defines a base for Braze account attribute logging: subclasses supply logAccountAttributes,
 * while logFavoriteContactsCount reports the favorite contacts count as an analytics attribute and
 * then clears a persistent flag so that later calls skip it.
 */
package com.galvidex.textfree.call.logging.braze

import analytics.EventConstants
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences
import com.galvidex.textfree.call.contacts.domain.usecase.GetFavoriteContactsCount

/**
 * Logger class responsible for logging Braze specific account attributes.
 */
abstract class AbstractBrazeAccountAttributesLogger(
    private val profile: UserProfile,
    private val persistentLoggingPreferences: PersistentLoggingPreferences,
    private val analytics: AnalyticsLogger2,
    private val getFavoriteContactsCount: GetFavoriteContactsCount,
) {

    abstract fun logAccountAttributes()

    fun logFavoriteContactsCount() {
        // Both a logged-in profile and the persisted flag are required, and the count is read with
        // a blocking call, so this method waits for it.
        if (profile.isLoggedIn() && persistentLoggingPreferences.isShouldLogFavoriteCount) {
            val favoriteContactsCount = getFavoriteContactsCount.invokeBlocking()
            analytics.setAttribute(name = EventConstants.Attributes.FAVORITE_CONTACTS_COUNT, value = favoriteContactsCount)

            persistentLoggingPreferences.setShouldLogFavoriteCount(false)
        }
    }
}
