package com.galvidex.textfree.call.logging.braze

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences
import com.galvidex.textfree.call.contacts.domain.usecase.GetFavoriteContactsCount
import javax.inject.Inject

/**
 * Supplies the injectable concrete Braze attribute logger, passing all four dependencies straight
 * to the base class and inheriting its favorite contacts count logging.
 */
class TFBrazeAccountAttributesLogger @Inject constructor(
    profile: UserProfile,
    persistentLoggingPreferences: PersistentLoggingPreferences,
    analytics: AnalyticsLogger2,
    getFavoriteContactsCount: GetFavoriteContactsCount
) : AbstractBrazeAccountAttributesLogger(profile, persistentLoggingPreferences, analytics, getFavoriteContactsCount) {

    /**
     * Logs no extra account attributes, so for this class only the inherited
     * logFavoriteContactsCount sends anything.
     */
    override fun logAccountAttributes() {}
}
